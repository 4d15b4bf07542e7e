package com.my.peiyinapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local record of payments: each order created (fee, order number, product) and each payment
 * that went through, with today's paid total. Kept in the preferences file "pay_record".
 */
public class PayRecorder {

    /** The one recorder of the app. */
    public static class Holder {

        private static Holder instance;

        private final Gson gson = new Gson();
        private List<Map<String, String>> orders = new ArrayList<>();
        private float paidToday;

        public static synchronized Holder getInstance() {
            if (instance == null) {
                instance = new Holder();
            }
            return instance;
        }

        /** Remembers a created order. */
        public synchronized void record(Context context, String fee, String outTradeNo, String name) {
            Map<String, String> order = new HashMap<>();
            order.put("fee", fee);
            order.put("outTradeNo", outTradeNo);
            order.put("name", name);
            order.put("time", String.valueOf(System.currentTimeMillis()));
            orders.add(order);
            save(context);
        }

        /** Adds a payment that went through to today's total. */
        public synchronized void recordPay(Context context, String price) {
            try {
                paidToday += Float.parseFloat(price);
            } catch (NumberFormatException e) {
                return;
            }
            save(context);
        }

        /** Starts an empty record (fresh install). */
        public synchronized void init(Context context) {
            orders = new ArrayList<>();
            paidToday = 0;
            save(context);
        }

        /** A new day: today's total starts again. */
        public synchronized void refresh(Context context) {
            paidToday = 0;
            save(context);
        }

        /** Reads the stored record. */
        public synchronized void load(Context context) {
            SharedPreferences sp = prefs(context);
            List<Map<String, String>> stored = gson.fromJson(sp.getString("orders", "[]"),
                    new TypeToken<List<Map<String, String>>>() {}.getType());
            orders = stored == null ? new ArrayList<>() : stored;
            paidToday = sp.getFloat("paidToday", 0);
        }

        private void save(Context context) {
            prefs(context).edit().putString("orders", gson.toJson(orders)).putFloat("paidToday", paidToday).apply();
        }

        private SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("pay_record", Context.MODE_PRIVATE);
        }
    }
}
