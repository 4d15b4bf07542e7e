package com.my.peiyinapp;

import com.my.peiyinapp.network.config.AppConfig;
import com.my.peiyinapp.network.crypto.ApiParams;

import rxhttp.RxHttpPlugins;
import server.StubServer;

/**
 * The setting that points the app's hosts at a server on this machine: the system property
 * {@code peiyin.server}, read when network/crypto/ApiParams is loaded.
 */
public class ServerSetting {
    public static final String PROPERTY = "peiyin.server";
    private static StubServer server;

    /**
     * Starts the stand-in server (stubs/server) on a free loopback port, once, and points the app at it.
     */
    public static synchronized StubServer startLocalServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.out.println("stand-in server: " + server.url());
        }
        System.setProperty(PROPERTY, server.url());
        ApiParams.useServer(server.url());
        return server;
    }

    /**
     * The local server, with what the start sets up once consent is given: the HTTP layer of
     * MyApplication.initHttp and the device table the replies are decrypted with.
     */
    public static StubServer connect() throws Exception {
        StubServer local = startLocalServer();
        RxHttpPlugins.init(AppConfig.getOkHttpClient()).setOnParamAssembly(param -> param.add("base", AppConfig.getBaseHeader()));
        DeviceInfo2.getInstance().collectDeviceInfo();
        return local;
    }
}
