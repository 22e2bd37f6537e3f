/*
 * Loads one page of photos for a RequestPhoto and reports it through the request's
 * TaskMainDataListener. run executes doInBackground on the calling thread. Unless update or
 * MyPhoto is set, it first asks the local DBSevice. On a null or empty result it sends daPacket to
 * the web server, parses the body as either a PhotoError or a photo list, and saves non-MyPhoto
 * results back to the database. The photos, count, ePhotoError and response fields are written
 * during the fetch and read by onPostExecute, which posts the listener dispatch onto mhHandler.
 * daPacket and mhHandler must be assigned before run, as TaskRequest.InitPhotoTask does.
 */
package com.dalrotia.goddess.photo.task;

import android.os.Handler;

import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Photo;
import com.dalrotia.goddess.library.entity.PhotoError;
import com.dalrotia.goddess.library.entity.ResponseError;
import com.dalrotia.goddess.library.sqlite.DBSevice;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponseHandler;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.trans.ServerException;
import com.dalrotia.goddess.library.trans.TransServer;
import com.dalrotia.goddess.library.util.ApiUtils;
import com.dalrotia.goddess.library.util.DBUtil;
import com.dalrotia.goddess.photo.util.TaskRequest;

import java.util.ArrayList;

public class TaskPhtoAsy implements Runnable {

    /**
     * Parsed from the server body; a non-null Price sends onPostExecute to CallBackError instead
     * of delivering a photo list.
     */
    private PhotoError ePhotoError;
    /**
     * Target of the result dispatch, so listener callbacks run on this handler's thread rather
     * than the pool thread.
     */
    public Handler mhHandler;
    private ArrayList<Photo> photos;
    /**
     * Total reported by the server; a cache hit never sets it, so CallBackData then receives
     * (photos, 0).
     */
    private int count;
    public RequestPacket daPacket;
    /**
     * Obtained from request.context in the constructor, so that context must be non-null when the
     * task is built.
     */
    private DBSevice dbSevice;
    private TaskRequest.RequestPhoto requestPhoto;

    public TaskPhtoAsy(TaskRequest.RequestPhoto request) {
        this.requestPhoto = request;
        this.dbSevice = DBUtil.getDbSevice(request.context);
    }

    /**
     * Cleared by run before delivery, or by setStatuas(false) from another thread, which volatile
     * makes visible to run; when it is false after the fetch, nothing is posted and the references
     * are not released.
     */
    private volatile boolean Statuas = true;

    public boolean isStatuas() {
        return Statuas;
    }

    public void setStatuas(boolean statuas) {
        Statuas = statuas;
    }

    protected java.lang.Boolean doInBackground(RequestPacket... daPacket) {

        // Try the local cache first unless a refresh or the user's own photos are requested
        if (!requestPhoto.update && !requestPhoto.MyPhoto)
            photos = dbSevice.getPhotoList(requestPhoto.PhotoId, requestPhoto.pageSize,
                    Integer.valueOf(requestPhoto.categoryID), Integer.valueOf(requestPhoto.UserID),
                    Integer.valueOf(requestPhoto.goddessId));
        else if (requestPhoto.MyPhoto) {

        }

        if (photos != null && photos.size() > 0) {
            return true;
        } else {
            final TransServer server = new TransServer(UILApplication.getWebServerHost());
            // Only the first packet is used; run passes the single daPacket field, which the
            // varargs call wraps as a one-element array.
            ApiUtils.packagingArgument(daPacket[0]);
            final RequestPacket requestPacket = daPacket[0];
            server.request(requestPacket, new ResponseHandler() {

                @Override
                public void onReceive(Object client, RequestPacket request,
                                      String htmlstring) {
                    // A body that parses as a ResponseError is kept only as Error; ResponseHTML is
                    // filled just for non-error bodies.
                    response.Error = ResponseError.parseJson(htmlstring);
                    if (response.Error == null) {
                        response.ResponseHTML = htmlstring;
                    }

                }

                @Override
                public void onError(Object client, RequestPacket request,
                                    Exception error) {

                    // Any transport failure leaves a non-null Error, which sends onPostExecute to
                    // CallPhotoErro(response.Error).
                    response.Error = new ResponseError();
                    if (error.getClass().equals(ServerException.class)) {

                    }

                }
            });

            // The response fields are read as soon as request returns.
            if (response.Error == null) {
                ePhotoError = PhotoError.parseJson(response.ResponseHTML);
                // A PhotoError without a Price counts as no error; the same body is then parsed as
                // a photo list that replaces photos and count.
                if (ePhotoError == null || ePhotoError.Price == null) {
                    Photo.Photos photoS = Photo.parseJsonArrary(response.ResponseHTML);
                    photos = photoS.result;
                    count = photoS.count;

                    if (!requestPhoto.MyPhoto) {
                        dbSevice.savePhoto(photos, Integer.valueOf(requestPhoto.UserID),
                                Integer.valueOf(requestPhoto.UserID));
                    }

                }
            }
            return false;
        }
    }

    ResponsePacket response = new ResponsePacket();

    /**
     * The Boolean is not consulted; the branch is chosen from response.Error, photos and
     * ePhotoError.
     */
    protected void onPostExecute(final java.lang.Boolean result) {
        mhHandler.post(new Runnable() {

            @Override
            public void run() {

                if (response.Error == null) {
                    if (photos != null && photos.size() > 0) {
                        // The other branches call the listener unconditionally, so it must be set
                        // whenever the request can fail or return nothing.
                        if (requestPhoto.onAsyncTaskEventListener != null) {
                            // more takes precedence over update: with both true, CallBackPhotoMore
                            // is chosen.
                            if (requestPhoto.more) {
                                requestPhoto.onAsyncTaskEventListener.CallBackPhotoMore(photos, count);
                            } else if (requestPhoto.update) {
                                requestPhoto.onAsyncTaskEventListener.CallBackPhotoUpdate(photos);
                            } else
                                requestPhoto.onAsyncTaskEventListener.CallBackData(photos, count);
                        }
                    } else {
                        if (ePhotoError != null && ePhotoError.Price != null) {

                            requestPhoto.onAsyncTaskEventListener.CallBackError(ePhotoError,
                                    requestPhoto.categoryID,
                                    requestPhoto.startSize, requestPhoto.showfla);

                        } else {
                            // An empty page while paging is reported as a null list with the
                            // current count rather than as an error.
                            if (requestPhoto.more) {
                                requestPhoto.onAsyncTaskEventListener
                                        .CallBackPhotoMore(null, count);
                            } else
                                requestPhoto.onAsyncTaskEventListener.CallPhotoErro();
                        }
                    }
                } else {
                    requestPhoto.onAsyncTaskEventListener
                            .CallPhotoErro(response.Error);
                }

                // Released after delivery; requestPhoto is null from here on, so the instance
                // cannot be run a second time.
                dbSevice = null;
                requestPhoto.context = null;
                requestPhoto = null;

            }
        });
    }

    @Override
    public void run() {

        java.lang.Boolean reBoolean = doInBackground(daPacket);

        // Clearing the flag before posting limits delivery to at most once per instance.
        if (Statuas) {
            Statuas = false;
            onPostExecute(reBoolean);
        }
    }

}
