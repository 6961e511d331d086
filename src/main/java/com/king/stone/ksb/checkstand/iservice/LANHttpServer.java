/*
 * Changes only how connections are accepted. listen registers on the default AsyncServer and hands
 * every accepted socket to the server's own listen callback, wrapped in UTF8Socket. The wrapper
 * reports UTF-8 as its charset and passes writes, open checks, ending and close callbacks to the
 * real socket. Incoming data flows through the filtered emitter the wrapper was attached to.
 */
package com.king.stone.ksb.checkstand.iservice;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncServerSocket;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.FilteredDataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.ListenCallback;
import com.koushikdutta.async.callback.WritableCallback;
import com.koushikdutta.async.http.server.AsyncHttpServer;

/**
 * 局域网服务(主从式、手持机)共用的Http服务器: 请求正文按UTF-8读取
 * (AndroidAsync按连接的字符集解析JSON正文, 连接未给字符集时按US-ASCII)
 */
public class LANHttpServer extends AsyncHttpServer {

    @Override
    public AsyncServerSocket listen(int port) {
        // Captured before listening, so each accepted connection still reaches AsyncHttpServer's
        // request handling, only with the wrapped socket.
        final ListenCallback callback = getListenCallback();
        return AsyncServer.getDefault().listen(null, port, new ListenCallback() {
            @Override
            public void onAccepted(AsyncSocket socket) {
                callback.onAccepted(new UTF8Socket(socket));
            }

            @Override
            public void onListening(AsyncServerSocket socket) {
                // Listening and completion events pass through unchanged, so errors opening the
                // port reach the server callback as before.
                callback.onListening(socket);
            }

            @Override
            public void onCompleted(Exception ex) {
                callback.onCompleted(ex);
            }
        });
    }

    /**
     * 字符集为UTF-8的连接, 其余交给原连接
     */
    private static class UTF8Socket extends FilteredDataEmitter implements AsyncSocket {
        private final AsyncSocket socket;

        UTF8Socket(AsyncSocket socket) {
            this.socket = socket;
            // Makes the original socket the data source, so reads arrive through this wrapper
            // while the original still owns the connection.
            setDataEmitter(socket);
        }

        @Override
        public String charset() {
            return "UTF-8";
        }

        @Override
        public void write(ByteBufferList bb) {
            socket.write(bb);
        }

        @Override
        public void setWriteableCallback(WritableCallback handler) {
            socket.setWriteableCallback(handler);
        }

        @Override
        public WritableCallback getWriteableCallback() {
            return socket.getWriteableCallback();
        }

        @Override
        public boolean isOpen() {
            return socket.isOpen();
        }

        @Override
        public void end() {
            socket.end();
        }

        @Override
        public void setClosedCallback(CompletedCallback handler) {
            socket.setClosedCallback(handler);
        }

        @Override
        public CompletedCallback getClosedCallback() {
            return socket.getClosedCallback();
        }
    }
}
