/*
 * Callbacks through which the photo and comment requests hand their results to a page; each
 * success or failure kind has its own method, so a page implements every one even if it never
 * issues that request.
 */
package com.dalrotia.goddess.photo.Listener;

import com.dalrotia.goddess.library.entity.CheckPhoto;
import com.dalrotia.goddess.library.entity.Comment;
import com.dalrotia.goddess.library.entity.Photo;
import com.dalrotia.goddess.library.entity.PhotoError;
import com.dalrotia.goddess.library.entity.PhotoStauses;
import com.dalrotia.goddess.library.entity.ResponseError;

import java.util.ArrayList;

/**
 * 照片请求(TaskPhtoAsy、TaskRequest的各个Listenr)回传到页面的结果，都在UI线程调用
 */
public interface TaskMainDataListener {

	/**
	 * 第一页照片；count为服务器给的总数
	 */
	void CallBackData(ArrayList<Photo> photos, int count);

	/**
	 * 需要购买(PhotoError带Price)；more为请求的showfla
	 */
	void CallBackError(PhotoError photoError, String categoryID, int startSize, boolean more);

	/**
	 * Gets only the list of CheckPhoto entries, with no total count beside it.
	 */
	void CallBackCheckPhoto(ArrayList<CheckPhoto> checkPhotos);

	/**
	 * 更多照片(追加)；没有更多时photos为null
	 */
	void CallBackPhotoMore(ArrayList<Photo> photos, int count);

	/**
	 * Unlike CallBackData and CallBackPhotoMore, this gets the photo list without a total count.
	 */
	void CallBackPhotoUpdate(ArrayList<Photo> photos);

	/**
	 * 收藏提交成功
	 */
	void CallBakckFavorite();

	/**
	 * 购买照片成功
	 */
	void CallBuyFinsh(int size);

	/**
	 * 第一页没有照片
	 */
	void CallPhotoErro();

	/**
	 * 购买失败或评论列表失败，参数为错误信息
	 */
	void CallBuyErro(String message);

	/**
	 * 评论分页数据(追加)
	 */
	void CallReplyDate(ArrayList<Comment> comments);

	/**
	 * 评论提交成功，参数为新评论的JSON
	 */
	void CallReplyFinsh(String json);

	/**
	 * 评论提交失败
	 */
	void CallReplyErro(String message);

	/**
	 * 评论首页数据(替换)
	 */
	void CallMoreReplyData(ArrayList<Comment> comments);

	/**
	 * Takes a plain message like CallBuyErro and CallReplyErro; it is a separate method from both
	 * CallPhotoErro overloads, which take nothing or a ResponseError.
	 */
	void CallPhotoErroList(String message);

	/**
	 * 请求照片时服务器返回的错误(Code 501为私聊状态)
	 */
	void CallPhotoErro(ResponseError error);

	/**
	 * 各分类的最新照片状态
	 */
	void CallPhotoStatuses(PhotoStauses.PhotoStausesList photoStausesList);
}
