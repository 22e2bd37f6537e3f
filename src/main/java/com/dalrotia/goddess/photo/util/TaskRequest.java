/*
 * Builds the request packets for the photo endpoints and the listeners that consume their
 * responses. Each RequestCallBackBean subclass carries a RequsetBeanInterface whose StartRequest
 * casts the bean to its own subtype and fills a RequestPacket with an api path and arguments.
 * InitAsyTask runs such a packet through AsyncTaskRequestAPI with the bean's
 * asyncTaskEventListener. InitPhotoTask instead hands it to a TaskPhtoAsy on a ThreadPool. Some
 * On*Listenr classes parse the body in onDoneInBackground into a field that OnPostExecute then
 * forwards to a TaskMainDataListener, so the base class must call them in that order; others read
 * the ResponsePacket directly in OnPostExecute.
 */
package com.dalrotia.goddess.photo.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.CheckPhoto;
import com.dalrotia.goddess.library.entity.Comment;
import com.dalrotia.goddess.library.entity.Photo;
import com.dalrotia.goddess.library.entity.PhotoStauses;
import com.dalrotia.goddess.library.fragment.TaskDialogHelper;
import com.dalrotia.goddess.library.sqlite.DBSevice;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.trans.ThreadPool;
import com.dalrotia.goddess.library.util.DBUtil;
import com.dalrotia.goddess.photo.Listener.TaskMainDataListener;
import com.dalrotia.goddess.photo.task.TaskPhtoAsy;

import java.util.ArrayList;

import org.json.JSONObject;

public class TaskRequest {


    /**
     * Turns a bean into a packet; each implementation casts the bean to one subtype, so pairing a
     * bean with another type's strategy throws ClassCastException.
     */
    public interface RequsetBeanInterface {
        RequestPacket StartRequest(RequestCallBackBean bean);

    }

    /**
     * Shared base for all request beans; the strategy, context and listeners travel with the bean
     * into InitAsyTask or InitPhotoTask.
     */
    public static class RequestCallBackBean {
        public RequsetBeanInterface requsetBeanInterface;
        public Context context;

        /**
         * Attached to AsyncTaskRequestAPI by InitAsyTask.
         */
        public OnAsyncTaskEventListener asyncTaskEventListener;

        /**
         * TaskPhtoAsy reports its photo results and errors here.
         */
        public TaskMainDataListener onAsyncTaskEventListener;

    }

    /**
     * Parameters for one photo page. TaskPhtoAsy parses categoryID, UserID and goddessId with
     * Integer.valueOf for the cache lookup, so they must be numeric strings when neither update
     * nor MyPhoto is set.
     */
    public static class RequestPhoto extends RequestCallBackBean {
        public String categoryID;
        public int startSize;
        public String UserID;
        public int pageSize;
        public String goddessId;
        public boolean showfla = false;
        /**
         * Boxed so that null can mean the reverse argument is left out entirely.
         */
        public Boolean reverse;
        public String lowerId;
        public String upperId;
        public int PhotoId;
        /**
         * more and update pick the paging bound in PhotoCategory and the callback TaskPhtoAsy
         * uses; update and MyPhoto also skip the local cache.
         */
        public boolean more = false;
        public boolean update = false;
        public boolean MyPhoto = false;
    }

    public static class RequsetStatusesPhoto extends RequestCallBackBean {

        public String goddessId;
        public int userId;
    }

    public static class RequsetHistoryPhoto extends RequestCallBackBean {

        public String history;
    }

    /**
     * Buy parameters; a lowerId or upperId of 0 is left out of the packet.
     */
    public static class RequsetBuyPhoto extends RequestCallBackBean {

        public String categoryId;
        public int count;
        public int goddessId;
        public int lowerId;
        public int upperId;
        public int userId;
    }

    public static class RequsetPhotoCheck extends RequestCallBackBean {

        public String CategoryId;
        /**
         * Boxed; sent as lastTime.
         */
        public Long Lasttime;

        public Integer GoddessID;

    }

    public static class RequsetFavorite extends RequestCallBackBean {


        public String PhotoID;
        public String userID;

    }

    public static class RequsetPhotoReply extends RequestCallBackBean {


        public String CoomentId;
        public String PageSize;
        public String PhotoId;

    }

    public static class RequsetPhotoReplySubmit extends RequestCallBackBean {

        public String PhotoId;
        public String message;
        public String userId;

    }

    /**
     * Passes the context to AsyncTaskRequestAPI and then clears it from the bean, so StartRequest
     * and any later user of the bean see a null context. The listener is attached before execute
     * so it is in place when the request starts.
     */
    public static AsyncTaskRequestAPI InitAsyTask(RequestCallBackBean bean) {
        AsyncTaskRequestAPI requestAPI = new AsyncTaskRequestAPI(bean.context, UILApplication.getWebServerHost());
        bean.context = null;
        requestAPI.setOnAsyncTaskListener(bean.asyncTaskEventListener);
        requestAPI.execute(bean.requsetBeanInterface.StartRequest(bean));
        return requestAPI;
    }

    /**
     * Fills the two fields that TaskPhtoAsy.run reads before submitting the task, since run may
     * start at once on a pool thread.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void InitPhotoTask(RequestPhoto bean, TaskPhtoAsy asynTask, Handler mhHandler, ThreadPool threadPool) {
        asynTask.daPacket = bean.requsetBeanInterface.StartRequest(bean);
        asynTask.mhHandler = mhHandler;
        threadPool.run(asynTask, true);
    }

    /**
     * Builds /category_photo_list requests from a RequestPhoto.
     */
    public static class PhotoCategoryRequset implements RequsetBeanInterface {

        @Override
        public RequestPacket StartRequest(RequestCallBackBean bean) {
            return PhotoCategory((RequestPhoto) bean);

        }

        public RequestPacket PhotoCategory(RequestPhoto requestPhoto) {

            RequestPacket requestPacket = new RequestPacket();
            requestPacket.api = "/category_photo_list";
            requestPacket.addArgument("categoryId", requestPhoto.categoryID);
            requestPacket.addArgument("pageSize", requestPhoto.pageSize);
            requestPacket.addArgument("goddessId", requestPhoto.goddessId);
            // userId is sent only when present.
            if (requestPhoto.UserID != null)
                requestPacket.addArgument("userId", requestPhoto.UserID);

            // A non-null reverse sends reverse, with upperId going out under the name lowerId.
            // Otherwise more sends lowerId as upperId, update sends upperId as upperId, and a
            // plain first load sends neither bound. Example: more with lowerId "40" produces
            // upperId=40.
            if (requestPhoto.reverse != null) {
                requestPacket.addArgument("reverse", requestPhoto.reverse);
                if (requestPhoto.upperId != null)
                    requestPacket.addArgument("lowerId", requestPhoto.upperId);
            } else {
                if (requestPhoto.more) {
                    requestPacket.addArgument("upperId", requestPhoto.lowerId);
                } else if (requestPhoto.update) {
                    requestPacket.addArgument("upperId", requestPhoto.upperId);
                }
            }
            return requestPacket;
        }

    }

    /**
     * Builds /check_new_photo from category, goddess and lastTime; the values reach addArgument as
     * they are, including nulls.
     */
    public static class CheckPhotoRequset implements RequsetBeanInterface {

        @Override
        public RequestPacket StartRequest(RequestCallBackBean bean) {
            return PhotoCategory((RequsetPhotoCheck) bean);

        }

        public RequestPacket PhotoCategory(RequsetPhotoCheck requestPhoto) {

            RequestPacket requestPacket = new RequestPacket();
            requestPacket.api = "/check_new_photo";
            requestPacket.addArgument("categoryId", requestPhoto.CategoryId);
            requestPacket.addArgument("goddessId", requestPhoto.GoddessID);
            requestPacket.addArgument("lastTime", requestPhoto.Lasttime);
            return requestPacket;
        }

    }

    /**
     * Builds /favorite_photo for one photo and one user.
     */
    public static class CheckFavoriteRequset implements RequsetBeanInterface {

        @Override
        public RequestPacket StartRequest(RequestCallBackBean bean) {
            return PhotoCategory((RequsetFavorite) bean);

        }

        public RequestPacket PhotoCategory(RequsetFavorite requestPhoto) {

            RequestPacket requestPacket = new RequestPacket();
            requestPacket.api = "/favorite_photo";
            requestPacket.addArgument("photoId", requestPhoto.PhotoID);
            requestPacket.addArgument("userId", requestPhoto.userID);

            return requestPacket;
        }

    }

    /**
     * Builds /get_photo_comments; CoomentId is sent as startId.
     */
    public static class ReplyPhotoRequset implements RequsetBeanInterface {

        @Override
        public RequestPacket StartRequest(RequestCallBackBean bean) {
            return PhotoCategory((RequsetPhotoReply) bean);

        }

        public RequestPacket PhotoCategory(RequsetPhotoReply requestPhoto) {

            RequestPacket requestPacket = new RequestPacket();
            requestPacket.api = "/get_photo_comments";
            requestPacket.addArgument("startId", requestPhoto.CoomentId);
            requestPacket.addArgument("PageSize", requestPhoto.PageSize);
            requestPacket.addArgument("photoId", requestPhoto.PhotoId);

            return requestPacket;
        }

    }

    /**
     * Builds /post_photo_comment with the message, user id and photo id.
     */
    public static class ReplySubmitPhotoRequset implements RequsetBeanInterface {

        @Override
        public RequestPacket StartRequest(RequestCallBackBean bean) {
            return PhotoCategory((RequsetPhotoReplySubmit) bean);

        }

        public RequestPacket PhotoCategory(RequsetPhotoReplySubmit requestPhoto) {

            RequestPacket requestPacket = new RequestPacket();
            requestPacket.api = "/post_photo_comment";
            requestPacket.addArgument("message", requestPhoto.message);
            requestPacket.addArgument("userId", requestPhoto.userId);
            requestPacket.addArgument("photoId", requestPhoto.PhotoId);

            return requestPacket;
        }

    }

    /**
     * Builds /get_goddess_photo_statuses for one goddess and one user.
     */
    public static class PhotoStatusesRequset implements RequsetBeanInterface {

        @Override
        public RequestPacket StartRequest(RequestCallBackBean bean) {

            return PhotoCategory((RequsetStatusesPhoto) bean);
        }

        public RequestPacket PhotoCategory(RequsetStatusesPhoto requestPhoto) {

            RequestPacket requestPacket = new RequestPacket();
            requestPacket.api = "/get_goddess_photo_statuses";
            // 根据女神ID去获取到当前女神表情图片
            requestPacket.addArgument("goddessId", requestPhoto.goddessId);
            // 根据用户ID拿第几张第几张表情图的状态
            requestPacket.addArgument("userId", requestPhoto.userId);
            return requestPacket;
        }
    }

    public static class BuyPhotoRequset implements RequsetBeanInterface {

        @Override
        public RequestPacket StartRequest(RequestCallBackBean bean) {

            return PhotoCategory((RequsetBuyPhoto) bean);
        }

        public RequestPacket PhotoCategory(RequsetBuyPhoto requestPhoto) {

            RequestPacket requestPacket = new RequestPacket();
            requestPacket.api = "/buy_photos";
            requestPacket.addArgument("count", requestPhoto.count);

            // Zero means unset, so a buy with both ids 0 sends only count, userId, goddessId and
            // categoryId.
            if (requestPhoto.lowerId != 0)
                requestPacket.addArgument("lowerId", requestPhoto.lowerId);
            if (requestPhoto.upperId != 0)
                requestPacket.addArgument("upperId", requestPhoto.upperId);

            requestPacket.addArgument("userId", requestPhoto.userId);
            requestPacket.addArgument("goddessId", requestPhoto.goddessId);

            requestPacket.addArgument("categoryId", requestPhoto.categoryId);
            return requestPacket;
        }
    }

    /**
     * Builds /post_photo_view_history carrying the history string as given.
     */
    public static class HistoryPhotoRequset implements RequsetBeanInterface {

        @Override
        public RequestPacket StartRequest(RequestCallBackBean bean) {

            return PhotoCategory((RequsetHistoryPhoto) bean);
        }

        public RequestPacket PhotoCategory(RequsetHistoryPhoto requestPhoto) {

            RequestPacket requestPacket = new RequestPacket();
            requestPacket.api = "/post_photo_view_history";
            requestPacket.addArgument("history", requestPhoto.history);

            return requestPacket;
        }
    }

    /**
     * Parses the statuses in the background step and hands them on in OnPostExecute.
     */
    public static class OnStatusesListenr extends OnAsyncTaskEventListener {

        private PhotoStauses.PhotoStausesList photoStausesList;
        private TaskMainDataListener listener;

        public OnStatusesListenr(TaskMainDataListener listener) {
            this.listener = listener;
        }

        @Override
        public void onDoneInBackground(ResponsePacket result) {
            photoStausesList = PhotoStauses
                    .parseJsonArrary(result.ResponseHTML);
            super.onDoneInBackground(result);
        }

        @Override
        public void OnPostExecute(ResponsePacket result) {

            // A null parse result skips the listener entirely.
            if (photoStausesList != null)
                listener.CallPhotoStatuses(photoStausesList);
            super.OnPostExecute(result);
        }

    }

    /**
     * Forwards the parsed CheckPhoto list, even when it is null.
     */
    public static class OnCheckListenr extends OnAsyncTaskEventListener {

        private ArrayList<CheckPhoto> checkPhotos;
        private TaskMainDataListener listener;

        public OnCheckListenr(TaskMainDataListener listener) {
            this.listener = listener;
        }

        @Override
        public void onDoneInBackground(ResponsePacket result) {
            checkPhotos = CheckPhoto
                    .parseJsonArrary(result.ResponseHTML);
            super.onDoneInBackground(result);
        }

        @Override
        public void OnPostExecute(ResponsePacket result) {

            listener.CallBackCheckPhoto(checkPhotos);
            super.OnPostExecute(result);
        }

    }

    /**
     * Notifies only on success; a failed request produces no listener call.
     */
    public static class OnFavoriteListenr extends OnAsyncTaskEventListener {

        private TaskMainDataListener listener;

        public OnFavoriteListenr(TaskMainDataListener listener) {
            this.listener = listener;
        }

        @Override
        public void onDoneInBackground(ResponsePacket result) {

            super.onDoneInBackground(result);
        }

        @Override
        public void OnPostExecute(ResponsePacket result) {

            if (result != null && result.Error == null) {
                listener.CallBakckFavorite();
            }

            super.OnPostExecute(result);
        }

    }

    /**
     * Reports a buy result; the stored context must be an Activity because the reward dialog is
     * built from it.
     */
    public static class OnBuyListenr extends OnAsyncTaskEventListener {

        private TaskMainDataListener listener;
        private int size;
        private Context context;

        public OnBuyListenr(TaskMainDataListener listener, int size, Context context) {
            this.listener = listener;
            this.size = size;
            this.context = context;
        }

        @Override
        public void onDoneInBackground(ResponsePacket result) {
            super.onDoneInBackground(result);
        }

        @Override
        public void OnPostExecute(ResponsePacket result) {

            if (result != null) {
                if (result.Error != null) {
                    listener.CallBuyErro(result.Error.Message);
                } else {
                    // Success is reported with the size given at construction before the reward
                    // check, so a body that fails to parse as JSON still counts as a finished
                    // purchase.
                    listener.CallBuyFinsh(size);


                    JSONObject object = null;
                    try {
                        object = new JSONObject(result.ResponseHTML);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A completed task grants coins; show the reward dialog
                    if (object != null && !object.isNull("TaskGainTitle")) {
                        object.optString("TaskGainTitle");
                        // optInt yields 0 when TaskGainMoney is absent or not numeric; with
                        // TaskGainMoney 5 the dialog receives "5".
                        int money = object.optInt("TaskGainMoney");
                        TaskDialogHelper helper = new TaskDialogHelper((Activity) context);
                        helper.readyLogin(money + "");
                    }

                }
            }
            super.OnPostExecute(result);
        }

    }

    /**
     * flag true sends the parsed comment page to CallMoreReplyData, false to CallReplyDate;
     * failures go to CallBuyErro with the server message.
     */
    public static class OnReplyListenr extends OnAsyncTaskEventListener {

        private TaskMainDataListener listener;
        private boolean flag;

        public OnReplyListenr(TaskMainDataListener listener, boolean flag) {
            this.flag = flag;
            this.listener = listener;
        }

        @Override
        public void onDoneInBackground(ResponsePacket result) {
            super.onDoneInBackground(result);
        }

        @Override
        public void OnPostExecute(ResponsePacket result) {

            if (result != null) {
                if (result.Error != null) {
                    listener.CallBuyErro(result.Error.Message);
                } else {
                    Comment.Comments comments = Comment
                            .parseJsonArrary(result.ResponseHTML);
                    if (flag)
                        listener.CallMoreReplyData(comments.result);
                    else
                        listener.CallReplyDate(comments.result);
                }
            }
            super.OnPostExecute(result);
        }
    }

    /**
     * On success passes the raw response body on; on failure passes the error message.
     */
    public static class OnReplySubmitListenr extends OnAsyncTaskEventListener {

        private TaskMainDataListener listener;

        public OnReplySubmitListenr(TaskMainDataListener listener) {
            this.listener = listener;
        }

        @Override
        public void onDoneInBackground(ResponsePacket result) {
            super.onDoneInBackground(result);
        }

        @Override
        public void OnPostExecute(ResponsePacket result) {


            if (result != null) {
                if (result.Error != null) {
                    listener.CallReplyErro(result.Error.Message);
                } else {
                    listener.CallReplyFinsh(result.ResponseHTML);
                }
            }
            super.OnPostExecute(result);
        }
    }

    /**
     * Parses one photo list in the background step and always calls CallBackData with a count of
     * 0.
     */
    public static class OnTaskPhotoListenr extends OnAsyncTaskEventListener {

        private DBSevice db;
        private TaskMainDataListener listener;

        private ArrayList<Photo> photos;

        public OnTaskPhotoListenr(TaskMainDataListener listener, Context context) {
            this.listener = listener;
            DBUtil.getDbSevice(context);
        }

        @Override
        public void onCancelled() {

            super.onCancelled();
        }

        @Override
        public void OnPostExecute(ResponsePacket result) {
            // photos is still null here when the response carried an error, so the listener
            // receives null rather than an empty list.
            listener.CallBackData(photos, 0);
            super.OnPostExecute(result);
        }

        @Override
        public void onDoneInBackground(ResponsePacket result) {
            if (result.Error == null) {
                Photo.Photos ephotos = Photo.parseJsonArrary(result.ResponseHTML);
                photos = ephotos.result;
            }

            super.onDoneInBackground(result);
        }
    }

}
