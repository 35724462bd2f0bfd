/*
 * Train for a PayMethodTk whose go() override has an empty body, so calling go() on it does
 * nothing.
 */
package com.netease.epay.sdk.train.pay;

import com.netease.epay.sdk.train.Train;

public class KPayMethodTrain extends Train {
    protected KPayMethodTrain(PayMethodTk ticket) {
        super(ticket);
    }

    @Override
    public void go() {

    }
}
