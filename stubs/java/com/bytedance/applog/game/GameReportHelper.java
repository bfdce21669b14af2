// Stand-in for the ByteDance AppLog game-event helper (not served by any registry).
// It takes the purchase and register events and sends nothing.
package com.bytedance.applog.game;

public class GameReportHelper {

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
    }
}
