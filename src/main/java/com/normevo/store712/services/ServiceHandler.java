/*
 * Handler behind the service's Messenger: each incoming message is first offered to the
 * AppConfigManager, and only when handleRequest returns false does it fall through to Handler's
 * default handling.
 */
package com.normevo.store712.services;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ServiceHandler extends Handler {
    final ShopifyService service;

    ServiceHandler(ShopifyService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        if (!this.service.configManager.handleRequest(message)) {
            super.handleMessage(message);
        }
    }
}
