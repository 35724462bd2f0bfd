/*
 * Chains requests. Each Train holds one BaseTicket, append links more cars at the tail, and exe
 * gives every car the same receiver before the head car's go starts its HTTP request. A success
 * goes to the next car's handlePreResult, or to the receiver when there is no next car. An error
 * first goes to the next car's handlePreError and reaches the receiver's fall only if that returns
 * false. The base handlePreResult and handlePreError do nothing, so any later request depends on a
 * subclass overriding them.
 */
package com.netease.epay.sdk.train;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ErrorCode;

/**
 * 车厢可以串联起来：每节车厢的结果和错误会交给下一节车厢处理，
 * 只有最后一节车厢的成功结果才会回给接收者。
 */
public class Train {

    protected BaseTicket nowTicket;

    /**
     * Kept the same along the chain by of and append, and passed to HttpClient by go.
     */
    protected FragmentActivity host;
    private Train next;
    protected IReceiver receiver;

    public Train(BaseTicket ticket) {
        nowTicket = ticket;
    }

    /**
     * 为本车厢及其后所有车厢设置host
     */
    public Train of(FragmentActivity activity) {
        host = activity;
        // Walks the whole chain from here, so calling of after append still reaches the cars added
        // earlier.
        Train nextTrain = next;
        while (nextTrain != null) {
            nextTrain.host = activity;
            nextTrain = nextTrain.next;
        }

        return this;
    }

    public Train of(Fragment fragment) {
        return fragment != null ? of(fragment.getActivity()) : this;
    }

    public static Train get(final BaseTicket ticket) {
        Train targetTrain = ticket.getTargetTrain();
        // A ticket may supply its own Train subclass; otherwise a plain Train wraps it.
        return targetTrain == null ? new Train(ticket) : targetTrain;
    }

    /**
     * 处理上一节车厢送回的结果
     */
    protected void handlePreResult(BaseTicket preTicket, Object o) {
    }

    /**
     * 处理上一节车厢送回的错误状态
     */
    protected boolean handlePreError(BaseTicket preTicket, NewBaseResponse response, IReceiver.OtherCase otherCase) {
        return false;
    }

    protected final void handleSuccessResult(Object result) {
        if (next != null) {
            // Hands over the ticket that produced the result, so the next car knows its source.
            next.handlePreResult(nowTicket, result);
        } else {
            if (receiver != null) {
                receiver.success(result);
            }
        }
    }

    //有的错误next处理就够了，而有的错误则不止于此
    protected final boolean handleNextError(NewBaseResponse response, IReceiver.OtherCase otherCase) {
        if (next != null) {
            // Only the direct next car is asked; whether the error goes further is up to that car.
            return next.handlePreError(nowTicket, response, otherCase);
        }

        return false;
    }

    public Train append(BaseTicket ticket) {
        Train last = move2TailTrain(this);
        last.next = get(ticket);
        // Copies this car's host, so append after of still sets the host; appending before of
        // relies on of walking the chain.
        last.next.host = host;
        // Returns the head, not the new tail, so calls can be chained and exe starts from the
        // first car.
        return this;
    }

    public final void exe(IReceiver receiver) {
        Train temp = this;
        do {
            // Every car gets the same receiver, since any car may be the last or may report an
            // error.
            temp.receiver = receiver;
            temp = temp.next;
        } while (temp != null);

        go();
    }

    /**
     * 启动车头的真正请求
     */
    protected void go() {
        HttpClient.startRequest(nowTicket.url(), nowTicket.getReq(), nowTicket.isHome, host, new NetCallback<Object>() {

            @Override
            public void success(FragmentActivity activity, Object type) {
                handleSuccessResult(type);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                if (!handleError(response, null)) {
                    // The default failure handling runs only when neither the next car nor the
                    // receiver took the error.
                    super.onUnhandledFail(activity, response);
                }
            }

            @Override
            public void onLaterDeal(FragmentActivity activity, NewBaseResponse response) {
                // The return value is ignored here; the OtherCase tells the handlers which
                // situation arose.
                handleError(response, IReceiver.OtherCase.PWD_FIND_BACK_SUCC);
            }

            @Override
            public void onUIChanged(FragmentActivity activity, NewBaseResponse response) {
                handleError(response, IReceiver.OtherCase.PWD_ERROR_RE_INPUT);
            }

            @Override
            public void onResponseArrived() {
                if (receiver != null) {
                    // Reports this car's ticket URL, since the callback belongs to this car's
                    // request.
                    receiver.arrive(nowTicket.url());
                }
                super.onResponseArrived();
            }

            @Override
            public boolean onSuggestionError(FragmentActivity activity, String url, NewBaseResponse response, boolean isHome) {
                return super.onSuggestionError(activity, url, response, isHome);
            }

            @Override
            public void onRiskBlock(FragmentActivity activity, NewBaseResponse response) {
                super.onRiskBlock(activity, response);
            }

            @Override
            public Class targetResponseClass() {
                return nowTicket.responseClass;
            }

            private boolean handleError(NewBaseResponse response, IReceiver.OtherCase otherCase) {
                boolean next = handleNextError(response, otherCase);

                if (!next) {
                    if (receiver != null) {
                        if (response != null) {
                            return receiver.fall(response, otherCase);
                        } else {
                            // A null response is replaced by an SDK error response, so fall always
                            // gets a non-null argument.
                            return receiver.fall(new NewBaseResponse(ErrorCode.FAIL_SDK_ERROR_CODE,ErrorCode.FAIL_SDK_ERROR_DESC), otherCase);
                        }
                    } else {
                        // With no receiver the error counts as handled, so the default failure
                        // handling is skipped.
                        return true;
                    }
                } else {
                    return true;
                }
            }

        }, nowTicket.loadMsg, nowTicket.loadingConfig);
    }

    /**
     * 找到链条尾部的车厢
     */
    Train move2TailTrain(Train now) {
        // Recursive, so the call depth equals the number of cars after this one.
        if (now.next != null) {
            return move2TailTrain(now.next);
        } else {
            return now;
        }
    }
}
