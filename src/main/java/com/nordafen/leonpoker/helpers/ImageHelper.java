/*
 * Downloads remote images one at a time, caches them as local PNG files and returns them as
 * textures. A request is served from the cache when Storage knows its key and the file exists;
 * otherwise it joins a queue. next drains that queue one download at a time, guarded by the
 * downloading flag, and stop pauses it until resume. Downloaded bytes are cropped to a circle
 * unless downloadRect was used, then written to disk, registered in the cache, and reloaded
 * through loadImage on the render thread.
 */
package com.nordafen.leonpoker.helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;

import java.util.LinkedList;
import java.util.Queue;

public class ImageHelper {
    private static ImageHelper instance;
    /**
     * Pending downloads; only next polls this queue.
     */
    private Queue<ImageModel> queue = new LinkedList<ImageModel>();
    /**
     * Set by stop. While it is true next starts no new download, though one already in flight
     * still finishes.
     */
    private boolean waiting = false;
    /**
     * True while one HTTP request is in flight; every listener callback clears it before calling
     * next.
     */
    private boolean downloading = false;

    public static ImageHelper getInstance() {
        if (instance == null) {
            instance = new ImageHelper();
        }

        return instance;
    }

    public void stop() {
        waiting = true;
    }

    public void resume() {
        waiting = false;
        // Starts the next queued download right away instead of waiting for a new request.
        next();
    }

    /**
     * Requests a round image, since ImageModel's circle flag defaults to true.
     */
    public void download(String url, String cacheKey, ImageResponse imageResponse) {
        addQueue(new ImageModel(url, cacheKey, imageResponse));
    }

    /**
     * Same as download but keeps the image rectangular.
     */
    public void downloadRect(String url, String cacheKey, ImageResponse imageResponse) {
        ImageModel model = new ImageModel(url, cacheKey, imageResponse);
        model.circle = false;
        addQueue(model);
    }

    /**
     * Shares the monitor with next so queue and flag changes don't interleave. A cached image
     * skips the queue and loads even while the helper is stopped.
     */
    private synchronized void addQueue(ImageModel model) {
        // Check cache
        if (inCache(model)) {
            loadImage(model);
        } else {
            queue.add(model);
            next();
        }
    }

    private void loadImage(final ImageModel model) {
        // Texture creation needs the GL context, so it is posted to the render thread, and success
        // runs there as well.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Texture texture = new Texture(Gdx.files.local(model.fileName));
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                model.response.success(texture);
            }
        });
    }

    private void download(final ImageModel model) {
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(model.url);
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                int statusCode = httpResponse.getStatus().getStatusCode();
                // A 302 redirect queues a new request for the location header, under the same
                // cache key and response.
                if (statusCode == 302) {
                    download(httpResponse.getHeader("location"), model.cacheKey, model.response);
                } else if (statusCode == 200) {
                    byte[] byteArray = httpResponse.getResult();
                    if (model.circle) {
                        Pixmap pixmap = cropCircle(new Pixmap(byteArray, 0, byteArray.length));
                        PixmapIO.writePNG(Gdx.files.local(model.fileName), pixmap);
                        pixmap.dispose();
                    } else {
                        Pixmap pixmap = new Pixmap(byteArray, 0, byteArray.length);
                        PixmapIO.writePNG(Gdx.files.local(model.fileName), pixmap);
                        pixmap.dispose();
                    }
                    // The key is registered after the file is written; inCache also checks that
                    // the file exists.
                    Storage.getInstance().addImageCache(model.cacheKey);

                    loadImage(model);
                } else {
                    model.response.error();
                }
                // Every outcome clears downloading and calls next, so one failed image does not
                // stall the queue.
                downloading = false;
                next();
            }

            public void failed(Throwable t) {
                model.response.error();
                downloading = false;
                next();
            }

            @Override
            public void cancelled() {
                model.response.error();
                downloading = false;
                next();
            }
        });
    }

    private synchronized void next() {
        // Example: two requests arrive together. The first sets downloading and starts, while the
        // second waits in the queue until the first callback clears the flag and calls next.
        if (!queue.isEmpty() && !waiting && !downloading) {
            downloading = true;
            download(queue.poll());
        }
    }

    /**
     * Appends a size parameter: size(u, 64, 48) returns u + "&s=64x48". The url must already have
     * a query string, because only & is added.
     */
    public static String size(String url, int width, int height) {
        StringBuilder sbUrl = new StringBuilder(url);
        sbUrl.append("&s=");
        sbUrl.append(width);
        sbUrl.append('x');
        sbUrl.append(height);
        return sbUrl.toString();
    }

    /**
     * Copies the pixels strictly inside a circle centred on the image, with radius half the width,
     * into a new RGBA8888 pixmap. The source pixmap is disposed, so callers must not use it
     * afterwards. Example: for 100x100 the centre is (50,50) and the radius 50; pixel (0,50) has
     * squared distance 2500, which is not below 2500, so it is left out.
     */
    private Pixmap cropCircle(Pixmap pixmap) {
        Pixmap target = new Pixmap(pixmap.getWidth(), pixmap.getHeight(), Pixmap.Format.RGBA8888);
        int centerX = pixmap.getWidth() / 2;
        int centerY = pixmap.getHeight() / 2;

        for (int x = 0; x < pixmap.getWidth(); x++) {
            for (int y = 0; y < pixmap.getHeight(); y++) {
                if ((Math.pow((x - centerX), 2)) + Math.pow((y - centerY), 2) < Math.pow((pixmap.getWidth() / 2), 2)) {
                    // The offset terms cancel out, so each kept pixel lands at its own (x, y).
                    target.drawPixel(x - centerX + pixmap.getWidth() / 2, y - centerY + pixmap.getHeight() / 2, pixmap.getPixel(x, y));
                }
            }
        }

        pixmap.dispose();

        return target;
    }

    private boolean inCache(ImageModel model) {
        return (Storage.getInstance().checkImageCache(model.cacheKey) && Gdx.files.local(model.fileName).exists());
    }

    /**
     * Describes one request. The local file is Res.LOCAL_TMP + cacheKey + ".png", so requests with
     * equal keys share one file.
     */
    public class ImageModel {
        public Boolean circle = true;
        public String url;
        public ImageResponse response;
        public String fileName;
        public String cacheKey;

        public ImageModel(String url, String cacheKey, ImageResponse imageResponse) {
            this.url = url;
            this.response = imageResponse;

            StringBuilder sbFilename = new StringBuilder(Res.LOCAL_TMP);
            sbFilename.append(cacheKey);
            sbFilename.append(".png");
            this.fileName = sbFilename.toString();

            this.cacheKey = cacheKey;
        }
    }
}
