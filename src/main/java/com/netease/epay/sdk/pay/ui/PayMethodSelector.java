/*
 * show attaches a fresh instance to the activity. onCreateDialog collects the cards, then the
 * balance, then the online banks, keeps those whose isUsable is true, and lists their titles in
 * that order. A tap stores the chosen object in PayData.nowPayChooser and, when hosted by
 * PayingActivity, asks it to redraw the pay table.
 */
package com.netease.epay.sdk.pay.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the usable pay methods (cards, balance, online banks); the one picked becomes
 * PayData.nowPayChooser.
 */
public class PayMethodSelector extends SdkFragment {

    public static void show(FragmentActivity activity) {
        LogicUtil.showFragmentInActivity(new PayMethodSelector(), activity);
    }

    /**
     * Card.cards must not be null; it is copied, so adding the balance and banks leaves the shared
     * list unchanged.
     */
    private static List<IPayChooser> usableChoosers() {
        List<IPayChooser> all = new ArrayList<IPayChooser>(Card.cards);
        if (PayData.balanceInfo != null) {
            all.add(PayData.balanceInfo);
        }
        if (PayData.ebankInfo != null && PayData.ebankInfo.ebanks != null) {
            all.addAll(PayData.ebankInfo.ebanks);
        }
        List<IPayChooser> usable = new ArrayList<>();
        for (IPayChooser chooser : all) {
            // The balance drops out here when it cannot cover the discounted amount; online banks
            // always pass.
            if (chooser.isUsable()) {
                usable.add(chooser);
            }
        }
        return usable;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built once per dialog and captured by the listener, so index which maps to the same
        // object its title came from even if PayData changes while the dialog is open.
        final List<IPayChooser> choosers = usableChoosers();
        // An empty list gives a dialog with its title and no items.
        String[] titles = new String[choosers.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = choosers.get(i).getTitle();
        }
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.epaysdk_change_paymethod)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before the redraw so that showPayTable can read the new choice.
                        PayData.nowPayChooser = choosers.get(which);
                        if (getActivity() instanceof PayingActivity) {
                            ((PayingActivity) getActivity()).showPayTable();
                        }
                    }
                }).create();
    }
}
