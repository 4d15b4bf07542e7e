/*
 * Sends account-related requests, each on its own newly started thread. A method builds a payload,
 * either an empty string or a Gson-serialized map of its arguments, then calls
 * ApiRequests.requestSimple with a fixed request code. The response string goes to the caller's
 * OrderChecker unchanged. No status field is parsed here, so the checker decides whether a reply
 * means success. An exception thrown by the call itself becomes onFailed with the localized
 * network_error text, and nothing here moves the callbacks onto the main thread.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.network.ApiRequests;

import java.util.HashMap;

public class AccountApi extends BaseLoader {
    public AccountApi(Context context) {
        // Stored in the inherited field that every request below passes to ApiRequests and uses to
        // look up the network_error string.
        this.context = context;
    }

    /**
     * Request code 1051 with an empty payload; each call starts a separate thread, so overlapping
     * calls are not merged and may finish in any order.
     */
    public void loadBalance(final OrderChecker checker) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiRequests.requestSimple(context, "1051", "", new ApiCallback.ResultCallback() {
            @Override
            public void onFailed(String message) {
                checker.onFailed(message);
            }

            @Override
            public void onSuccess(String message) {
                checker.onSuccess(message);
            }
        });
            } catch (Exception e) {
                // Reached only when requestSimple throws; failures it reports through onFailed
                // reach the callback above with their own message instead.
                checker.onFailed(context.getString(R.string.network_error));
            }
            }
        }).start();
    }

    //绑定其他账户
    public void bindUser(final OrderChecker checker, String bindUserid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
            // For bindUserid "42" the payload is {"bindUserid":"42"}, sent under request code
            // 1052.
            HashMap<String,String> requestPackages = new HashMap<>();
            requestPackages.put("bindUserid", bindUserid);
            ApiRequests.requestSimple(context, "1052", new Gson().toJson(requestPackages), new ApiCallback.ResultCallback() {
            @Override
            public void onFailed(String message) {
                checker.onFailed(message);
            }

            @Override
            public void onSuccess(String message) {
                checker.onSuccess(message);
            }
        });
            } catch (Exception e) {
                checker.onFailed(context.getString(R.string.network_error));
            }
            }
        }).start();
    }

    public void loadAccountInfo(final OrderChecker checker) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiRequests.requestSimple(context, "1054", "", new ApiCallback.ResultCallback() {
                @Override
                public void onFailed(String message) {
                    checker.onFailed(message);
                }

                @Override
                public void onSuccess(String message) {
                    checker.onSuccess(message);
                }
            });
            } catch (Exception e) {
                checker.onFailed(context.getString(R.string.network_error));
            }
            }
        }).start();
    }

    /**
     * Request code 1056; all four values are sent as given, with no checks here, and cash stays a
     * string rather than a number in the JSON.
     */
    public void submitWithdraw(final OrderChecker checker, String account, String name, String phone, String cash) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The map is serialized in HashMap iteration order, so field order in the JSON
                    // may differ from the order of the puts below.
                    HashMap<String,String> requestPackages = new HashMap<>();
                    requestPackages.put("account", account);
                    requestPackages.put("name", name);
                    requestPackages.put("phone", phone);
                    requestPackages.put("cash", cash);

                    ApiRequests.requestSimple(context, "1056", new Gson().toJson(requestPackages), new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String message) {
                            checker.onFailed(message);
                        }

                        @Override
                        public void onSuccess(String message) {
                            checker.onSuccess(message);
                        }
                    });
                } catch (Exception e) {
                    checker.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
    /**
     * Request code 1053 with an empty payload; the raw response goes straight to the checker.
     */
    public void loadHistory(final OrderChecker checker) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiRequests.requestSimple(context, "1053", "", new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String message) {
                            checker.onFailed(message);
                        }

                        @Override
                        public void onSuccess(String message) {
                            checker.onSuccess(message);
                        }
                    });
                } catch (Exception e) {
                    checker.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
    /**
     * Request code 1055; type is the only field, e.g. type "2" gives the payload {"type":"2"}.
     */
    public void loadByType(final OrderChecker checker, String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,String> requestPackages = new HashMap<>();
                    requestPackages.put("type", type);

                    ApiRequests.requestSimple(context, "1055", new Gson().toJson(requestPackages), new ApiCallback.ResultCallback() {
                        @Override
                        public void onFailed(String message) {
                            checker.onFailed(message);
                        }

                        @Override
                        public void onSuccess(String message) {
                            checker.onSuccess(message);
                        }
                    });
                } catch (Exception e) {
                    checker.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
    /**
     * onSuccess receives the unparsed response body; onFailed receives either the message from
     * requestSimple or the network_error string.
     */
    public interface OrderChecker {
        void onSuccess(String response);
        void onFailed(String error);
    }
}
