/*
 * Shows the signed-in user's own photos in a grid and uploads newly picked photos in the
 * background, drawing each upload's progress on its grid cell. onCreate fills the grid from a
 * paged photo request, More asks for the next page, and CallBackData and CallBackPhotoMore append
 * the results to the list behind the adapter. Photos returned from MyPhotoCommand are put at the
 * front of the grid and queued as ProgressRunable jobs on a ThreadPool; each job uploads a cached
 * file and reports back on the main thread through mhHandler. Upload state lives in lodersate,
 * keyed by each photo's Thumb string, and is shared by the upload thread, the adapter and the
 * click and dialog handlers, which use it to open, cancel or retry a photo.
 */
package com.dalrotia.goddess.photo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.ArraryPhoto;
import com.dalrotia.goddess.library.entity.CheckPhoto;
import com.dalrotia.goddess.library.entity.Comment;
import com.dalrotia.goddess.library.entity.Photo;
import com.dalrotia.goddess.library.entity.PhotoError;
import com.dalrotia.goddess.library.entity.PhotoStauses;
import com.dalrotia.goddess.library.entity.ResponseError;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponseHandler;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.trans.ServerException;
import com.dalrotia.goddess.library.trans.ThreadPool;
import com.dalrotia.goddess.library.trans.TransServer;
import com.dalrotia.goddess.library.trans.UploadFile;
import com.dalrotia.goddess.library.util.ApiUtils;
import com.dalrotia.goddess.library.view.ProgressWheel;
import com.dalrotia.goddess.photo.Listener.TaskMainDataListener;
import com.dalrotia.goddess.photo.adapter.MyPhotoGridAdapter;
import com.dalrotia.goddess.photo.task.TaskPhtoAsy;
import com.dalrotia.goddess.photo.util.TaskRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Grid of the user's photos. arrayList keeps the add entry at index 0, so every grid position is
 * one ahead of the same photo's index in the list handed to PhotoBrowerActivity.
 */
public class UserMyPhotoActivity extends BaseAcitvity implements TaskMainDataListener, View.OnClickListener {
    private GridView gridView;
    private ArrayList<Photo> arrayList;
    private MyPhotoGridAdapter adapter;
    /**
     * The current first-page and next-page tasks; each is replaced on every new request after its
     * status flag is cleared.
     */
    TaskPhtoAsy taskPhtoAsyINit, taskPhtoAsyMore;

    private LinearLayout back;
    /**
     * Upload jobs and photo-list tasks both run on this one pool.
     */
    private ThreadPool pool = new ThreadPool(1, 1, 1, 5);
    /**
     * Built while the activity is created on the main thread, so runnables posted here from upload
     * callbacks run on the main thread and may touch views.
     */
    private Handler mhHandler = new Handler();
    /**
     * Upload state per Thumb string. It is synchronized because the pool thread and the main
     * thread both read and write it. Entries are never removed here, so a cancelled upload keeps
     * its entry with stop set.
     */
    private Map<String, itemLoderState> lodersate = Collections.synchronizedMap(new HashMap<String, itemLoderState>());
    /**
     * Upload stages stored in itemLoderState.flag: queued, sending, finished, failed and stopped.
     */
    public static final int LOADER_WAIT = 0;
    public static final int LOADER_START = 1;
    public static final int LOADER_END = 2;
    public static final int LOADER_ERROR = 3;
    public static final int LOADER_STOP = 4;

    /**
     * Used as the request code when MyPhotoCommand is started, and checked again in
     * onActivityResult.
     */
    public static final int MyPhotoResultCode = 30010;
    private static final int PhotoSelete = 0X01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_user_album_overview);
        // Must run before initData, because the task callbacks append to arrayList and notify the
        // adapter that InitLayout creates.
        InitLayout();
        initData();

    }

    private void initData() {
        // Clears the status flag of any earlier first-page task before a new task takes its place.
        if (taskPhtoAsyINit != null && taskPhtoAsyINit.isStatuas()) {
            taskPhtoAsyINit.setStatuas(false);
        }
        TaskRequest.RequestPhoto beak = new TaskRequest.RequestPhoto();
        beak.context = this;
        beak.onAsyncTaskEventListener = this;
        beak.categoryID = "1";
        beak.requsetBeanInterface = new TaskRequest.PhotoCategoryRequset();
        beak.reverse = true;
        beak.startSize = 0;
        // Both the user id and the goddess id are the signed-in user's id, so the request returns
        // this user's own photos.
        beak.UserID = String.valueOf(UILApplication.getTicket().UserId);
        beak.goddessId = String.valueOf(UILApplication.getTicket().UserId);
        beak.pageSize = 10;
        beak.MyPhoto = true;
        beak.PhotoId = Integer.MAX_VALUE;
        taskPhtoAsyINit = new TaskPhtoAsy(beak);
        // The task runs on pool and reports back through this activity's CallBack methods, using
        // mhHandler.
        TaskRequest.InitPhotoTask(beak, taskPhtoAsyINit, mhHandler, pool);

    }

    private void InitLayout() {
        gridView = (GridView) findViewById(R.id.photo_gridView1);
        arrayList = new ArrayList<>();
        // first cell is the "add photo" entry
        arrayList.add(new Photo());
        back = (LinearLayout) findViewById(R.id.libary_btnBack);
        back.setOnClickListener(this);
        // The adapter gets the same lodersate map, so cells can show the state of the upload bound
        // to them.
        adapter = new MyPhotoGridAdapter(this, arrayList, imageLoader, options, lodersate);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the add entry and opens the picker; the picked photos come back
                // through onActivityResult.
                if (position == 0) {
                    Intent intent = new Intent(UserMyPhotoActivity.this, MyPhotoCommand.class);
                    startActivityForResult(intent, MyPhotoResultCode);
                } else {
                    // No state entry means no upload was started for this Thumb in this activity,
                    // so the photo is opened in the viewer at once.
                    if (!lodersate.containsKey(adapter.getItem(position).Thumb)) {
                        Intent intent = new Intent(UserMyPhotoActivity.this, PhotoBrowerActivity.class);
                        ArraryPhoto arraryPhoto = new ArraryPhoto();
                        arraryPhoto.arrayList = new ArrayList<Photo>();
                        // Copies the grid list without the add entry, so grid position 3 opens
                        // viewer index 2.
                        arraryPhoto.arrayList.addAll(arrayList);
                        arraryPhoto.arrayList.remove(0);
                        intent.putExtra("arrary_photo", arraryPhoto);
                        intent.putExtra("postion", position - 1);
                        startActivity(intent);
                    } else if (lodersate.get(adapter.getItem(position).Thumb).flag != LOADER_WAIT && lodersate.get(adapter.getItem(position).Thumb).flag != LOADER_START && lodersate.get(adapter.getItem(position).Thumb).flag != LOADER_ERROR) {
                        Intent intent = new Intent(UserMyPhotoActivity.this, PhotoBrowerActivity.class);
                        ArraryPhoto arraryPhoto = new ArraryPhoto();
                        arraryPhoto.arrayList = new ArrayList<Photo>();
                        arraryPhoto.arrayList.addAll(arrayList);
                        arraryPhoto.arrayList.remove(0);
                        intent.putExtra("arrary_photo", arraryPhoto);
                        intent.putExtra("postion", position - 1);
                        startActivity(intent);
                    } else {
                        // A photo that is queued, sending or failed gets the cancel or retry menu
                        // instead of the viewer.
                        DialogMenuUploder(position);
                    }

                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker that ended with RESULT_OK and carries the request code above is handled; a
        // cancelled pick changes nothing.
        if (resultCode == RESULT_OK && MyPhotoResultCode == requestCode) {
            SubumitDialog(data);
        }


    }

    /**
     * Adds each picked photo to the grid and queues its upload. Thumb, HdImage and Url all get the
     * picked path, and every photo in the batch gets the same title.
     */
    public void SubumitDialog(Intent data) {
        ArraryPhoto arraryPhoto = (ArraryPhoto) data.getSerializableExtra("okdata");
        String titile = data.getStringExtra("okTitle");
        for (int i = 0; i < arraryPhoto.arrayList.size(); i++) {
            String s = arraryPhoto.arrayList.get(i).Thumb;
            Photo photo = new Photo();
            photo.Thumb = s;
            photo.HdImage = s;
            photo.Url = s;
            photo.Title = titile;
            photo.Pubtime = arraryPhoto.arrayList.get(i).Pubtime;
            // The cache file name is the MD5 name of the Thumb string; the retry in
            // DialogMenuUploder builds the same name, so both send the same cached file.
            Md5FileNameGenerator md5 = new Md5FileNameGenerator();
            String s1 = md5.generate(s);
            itemLoderState item = new itemLoderState();
            item.flag = LOADER_WAIT;
            // The state is registered before the job is queued, because ProgressRunable reads
            // lodersate.get(surl) first thing.
            item.position = 0;
            lodersate.put(s, item);
            // Each photo goes in at index 1, so picking A, B, C leaves the grid as add entry, C,
            // B, A, then the older photos.
            arrayList.add(1, photo);
            adapter.notifyDataSetChanged();
            // The path, the Thumb key and the title are handed to the job; the job uploads the
            // file and reports through the shared state.
            pool.run(new ProgressRunable(getExternalCacheDir().getAbsolutePath() + "/" + s1, s, titile), false);

        }

    }


    /**
     * Copies oldPath to newPath in chunks of 1444 bytes and prints the running byte count. When
     * oldPath does not exist nothing is written. Any exception is printed and swallowed, so the
     * caller gets no sign of a failed copy.
     */
    public void copyFile(String oldPath, String newPath) {
        int bytesum = 0;
        int byteread = 0;
        try {
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }

    @Override
    public void CallBackData(ArrayList<Photo> Photos, int count) {
        // First-page results go after the items already in the list, so uploads inserted at index
        // 1 stay ahead of them.
        arrayList.addAll(Photos);
        adapter.notifyDataSetChanged();
    }

    /**
     * The error and status callbacks below are empty, so those events leave the grid and the
     * upload state as they are.
     */
    @Override
    public void CallBackError(PhotoError photoError, String categoryid, int startsize, boolean flag) {

    }

    @Override
    public void CallBackCheckPhoto(ArrayList<CheckPhoto> photos) {

    }

    @Override
    public void CallBackPhotoMore(ArrayList<Photo> photos, int count) {
        // isGetMore is cleared only when a page brings photos; on a null or empty page it keeps
        // its value.
        if (photos != null && photos.size() > 0) {
            arrayList.addAll(photos);
            adapter.notifyDataSetChanged();
            isGetMore = false;
        }
    }

    @Override
    public void CallBackPhotoUpdate(ArrayList<Photo> photos) {

    }

    @Override
    public void CallBakckFavorite() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.libary_btnBack) {
            finish();
        }
    }

    @Override
    public void CallBuyFinsh(int size) {

    }

    @Override
    public void CallBuyErro(String s) {

    }

    @Override
    public void CallReplyDate(ArrayList<Comment> arrayList) {

    }

    @Override
    public void CallReplyFinsh(String s) {

    }

    @Override
    public void CallReplyErro(String s) {

    }

    @Override
    public void CallMoreReplyData(ArrayList<Comment> arrayList) {

    }

    @Override
    public void CallPhotoErroList(String s) {

    }

    @Override
    public void CallPhotoErro(ResponseError error) {

    }

    @Override
    public void CallPhotoErro() {

    }

    @Override
    public void CallPhotoStatuses(PhotoStauses.PhotoStausesList photoStausesList) {

    }

    /**
     * Asks for the page that follows the last photo in the grid, passing that photo's PhotoId as
     * upperId and setting more, with the same user, page size and order as initData.
     */
    @Override
    public void More() {
        if (taskPhtoAsyMore != null && taskPhtoAsyMore.isStatuas()) {
            taskPhtoAsyMore.setStatuas(false);
        }
        // With no PhotoId on the last item there is nothing to page from, so no request is made
        // and isGetMore is cleared.
        if (arrayList.get(arrayList.size() - 1).PhotoId != null && !arrayList.get(arrayList.size() - 1).equals("")) {
            TaskRequest.RequestPhoto beak = new TaskRequest.RequestPhoto();
            beak.context = this;
            beak.onAsyncTaskEventListener = this;
            beak.categoryID = "1";
            beak.requsetBeanInterface = new TaskRequest.PhotoCategoryRequset();
            beak.startSize = 0;
            beak.reverse = true;
            beak.UserID = String.valueOf(UILApplication.getTicket().UserId);
            beak.goddessId = String.valueOf(UILApplication.getTicket().UserId);
            beak.more = true;
            beak.upperId = String.valueOf(arrayList.get(arrayList.size() - 1).PhotoId);
            beak.pageSize = 10;
            beak.MyPhoto = true;
            beak.PhotoId = Integer.MAX_VALUE;
            taskPhtoAsyMore = new TaskPhtoAsy(beak);
            TaskRequest.InitPhotoTask(beak, taskPhtoAsyMore, mhHandler, pool);
        } else {
            isGetMore = false;
        }
    }

    /**
     * Uploads one picked photo. surl is the Thumb key into lodersate and the tag of the grid cell
     * that shows its progress; file is the cached copy that gets sent.
     */
    public class ProgressRunable implements Runnable {
        String file;
        String surl;
        String title;

        public ProgressRunable(String file, String surl, String title) {
            this.file = file;
            this.surl = surl;
            this.title = title;
        }

        @Override

        public void run() {
            // A photo cancelled from the dialog while still queued has stop set, so the job ends
            // here without sending anything.
            if (lodersate.get(surl).stop) {

            } else {
                // The queued state object is reused, so a stop set from the dialog is kept, and
                // the flag becomes LOADER_START before any transfer callback reads it.
                itemLoderState item = lodersate.get(surl);
                item.flag = LOADER_START;
                item.position = 0;
                // Builds an /upload_photo request with the user id and title, attaches the file
                // under the photoFile field, and lets ApiUtils add the common arguments before
                // sending.
                final TransServer server = new TransServer(UILApplication.getWebServerHost());
                final RequestPacket requestPacket = new RequestPacket();
                requestPacket.api = "/upload_photo";
                requestPacket.addArgument("userId", UILApplication.getTicket().UserId);
                requestPacket.addArgument("title", title);
                requestPacket.uploadFile = new UploadFile(file, "photoFile", "image/x-png");
                ApiUtils.packagingArgument(requestPacket);

                final ResponsePacket responsePhoto = new ResponsePacket();
                // The handler below runs on the transfer side and posts all view work to
                // mhHandler.
                server.uploadWidthSocket(requestPacket, new ResponseHandler() {
                    @Override
                    public void onArriveSlice(Object source, final int totalSize, final int sliceIndex, final int completed) {
                        // Progress after a cancel is dropped, so a removed cell is not drawn
                        // again.
                        if (!lodersate.get(surl).stop) {
                            mhHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // The cell is found by its tag, the Thumb string; it is null
                                    // when no view in the grid carries that tag, and then only the
                                    // state is updated.
                                    LinearLayout progressBar_layout = ((LinearLayout) gridView.findViewWithTag(surl));
                                    if (progressBar_layout != null) {
                                        ProgressWheel progressBar = (ProgressWheel) progressBar_layout.findViewById(R.id.photo_my_user_adapter_progressbar);
                                        TextView progressBarText = ((TextView) progressBar_layout.findViewById(R.id.photo_my_user_adapter_progressbar_text));
                                        progressBarText.setText("");
                                        if (progressBar.getVisibility() == View.GONE) {
                                            progressBar.setVisibility(View.VISIBLE);
                                        }
                                        // wheel progress is measured in degrees (0..360)
                                        progressBar.setProgress(Math.round((360.f * completed / totalSize)));
                                    }
                                    // The state keeps the latest angle even when no cell view is
                                    // found. For example, 512 of 2048 units gives 360 × 0.25 = 90.
                                    lodersate.get(surl).flag = LOADER_START;
                                    lodersate.get(surl).position = Math.round((360.f * completed / totalSize));
                                }
                            });
                        }


                        // The base handler still gets every slice, whether or not the upload was
                        // cancelled.
                        super.onArriveSlice(source, totalSize, sliceIndex, completed);

                    }


                    @Override
                    public void onReceive(Object source, RequestPacket request, final String response) {

                        // A reply that arrives after a cancel is ignored, so the state of a
                        // removed photo is not changed.
                        if (!lodersate.get(surl).stop) {
                            // The reply is parsed on the transfer side; a non-null error means the
                            // server rejected the upload.
                            responsePhoto.Error = ResponseError.parseJson(response);
                            mhHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    ProgressWheel progressBar = null;
                                    TextView progressBarText = null;
                                    LinearLayout progressBar_layout = ((LinearLayout) gridView.findViewWithTag(surl));

                                    if (progressBar_layout != null) {
                                        progressBar = (ProgressWheel) progressBar_layout.findViewById(R.id.photo_my_user_adapter_progressbar);
                                        progressBarText = ((TextView) progressBar_layout.findViewById(R.id.photo_my_user_adapter_progressbar_text));
                                    }
                                    // A rejected upload shows the error text on its cell and a
                                    // toast, and is marked LOADER_ERROR so a tap offers retry.
                                    if (responsePhoto.Error != null) {
                                        if (progressBarText != null) {
                                            progressBarText.setText(getResources().getString(R.string.photo_uploader_progress_error));
                                        }
                                        Toast.makeText(UserMyPhotoActivity.this, getResources().getString(R.string.photo_erro_uploader), Toast.LENGTH_LONG).show();
                                        lodersate.get(surl).flag = LOADER_ERROR;
                                    } else {
                                        if (progressBar_layout != null) {
                                            // The progress overlay is hidden once the upload
                                            // succeeds.
                                            progressBar_layout.setVisibility(View.GONE);

                                        }
                                        // The entry is replaced by a new object with stop false
                                        // and LOADER_END, which keeps the last progress angle; a
                                        // tap then opens the viewer.
                                        itemLoderState item = new itemLoderState();
                                        item.flag = LOADER_END;
                                        item.position = lodersate.get(surl).position;
                                        lodersate.put(surl, item);
                                    }
                                }
                            });
                        }

                        super.onReceive(source, request, response);
                    }

                    // Each time the transfer asks whether to stop, a cancel set from the dialog
                    // calls Stop before the base answer is returned.
                    @Override
                    public boolean isStop() {
                        if (lodersate.get(surl).stop) {
                            Stop();
                        }
                        return super.isStop();
                    }

                    @Override
                    public boolean onContented(Object source, String contentType, long contentLength, Long lastModified) {

                        return super.onContented(source, contentType, contentLength, lastModified);
                    }

                    @Override
                    public void onError(Object source, final RequestPacket request, final Exception e) {
                        // The flag is set on the transfer side right away, so a tap made before
                        // the posted view update runs already gets the retry menu.
                        if (!lodersate.get(surl).stop) {
                            lodersate.get(surl).flag = LOADER_ERROR;
                            mhHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    LinearLayout progressBar_layout = ((LinearLayout) gridView.findViewWithTag(surl));
                                    if (progressBar_layout != null) {
                                        ProgressWheel progressBar = (ProgressWheel) progressBar_layout.findViewById(R.id.photo_my_user_adapter_progressbar);
                                        TextView progressBarText = ((TextView) progressBar_layout.findViewById(R.id.photo_my_user_adapter_progressbar_text));
                                        // Makes the overlay visible again, so the error text shows
                                        // even when a finished state had hidden it.
                                        progressBar_layout.setVisibility(View.VISIBLE);
                                        progressBarText.setText(getResources().getString(R.string.photo_uploader_progress_error));
                                    }
                                    responsePhoto.Error = new ResponseError();
                                    // A ServerException shows only the general upload error; any
                                    // other exception first shows the network error toast, then
                                    // the general one.
                                    if (!e.getClass().equals(ServerException.class)) {
                                        Toast.makeText(UserMyPhotoActivity.this, getResources().getString(R.string.photo_erro_uploader_network), Toast.LENGTH_LONG).show();
                                    }
                                    Toast.makeText(UserMyPhotoActivity.this, getResources().getString(R.string.photo_erro_uploader), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Menu for a photo still in progress or failed. i is the grid position, which is also the
     * index in arrayList because both count the add entry.
     */
    public void DialogMenuUploder(final int i) {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        dlgBuilder.setCancelable(true);
        dlgBuilder.setTitle("操作提示");
        // Here the flag is LOADER_WAIT or LOADER_START, so the only choice is to cancel.
        if (lodersate.get(arrayList.get(i).Thumb).flag != LOADER_ERROR) {
            dlgBuilder.setItems(R.array.photo_dialog_menu_clear, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            // stop is set before the photo is removed, so a queued job skips the
                            // upload and a running one ends through isStop; the state entry stays
                            // in the map for them to read.
                            lodersate.get(arrayList.get(i).Thumb).stop = true;
                            arrayList.remove(i);
                            adapter.notifyDataSetChanged();
                            break;
                    }
                }
            }).show();
        } else {
            dlgBuilder.setItems(R.array.photo_dialog_menu, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            // retry the failed upload
                            if (lodersate.get(arrayList.get(i).Thumb).flag != LOADER_WAIT) {
                                lodersate.get(arrayList.get(i).Thumb).flag = LOADER_WAIT;
                                lodersate.get(arrayList.get(i).Thumb).position = 0;
                                Md5FileNameGenerator md5 = new Md5FileNameGenerator();
                                String s1 = md5.generate(arrayList.get(i).Thumb);
                                // The retry uses the same cache path, Thumb key and title as the
                                // first upload; the job sets LOADER_START again when it runs.
                                pool.run(new ProgressRunable(getExternalCacheDir().getAbsolutePath() + "/" + s1, arrayList.get(i).Thumb, arrayList.get(i).Title), false);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 1:
                            // Removing a failed photo sets stop too, so the job and callbacks for
                            // that Thumb do nothing more.
                            lodersate.get(arrayList.get(i).Thumb).stop = true;
                            arrayList.remove(i);
                            adapter.notifyDataSetChanged();
                            break;
                    }
                }
            }).show();
        }

    }

    /**
     * Mutable upload state for one Thumb. flag holds one of the LOADER_ values; position holds the
     * last progress angle, from 0 to 360.
     */
    public class itemLoderState {
        /**
         * Written on the main thread by the dialog and read on the pool and transfer threads, so
         * it is volatile for the other threads to see the change.
         */
        public volatile boolean stop = false;
        public int flag;
        public int position;
    }
}
