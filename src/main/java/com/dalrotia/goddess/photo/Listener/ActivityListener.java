package com.dalrotia.goddess.photo.Listener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 照片页面(fragmentImage、viewPageLoder)与宿主Activity之间的回调，BaseAcitvity提供默认实现
 */
public interface ActivityListener {

	/**
	 * 点击照片：显示/隐藏标题栏与底栏
	 */
	void PhotoVisivitly();

	/**
	 * 隐藏标题栏与底栏
	 */
	void GoneVisivitly();

	/**
	 * 宿主的图片加载器
	 */
	ImageLoader getImageloader();

	/**
	 * 宿主的图片显示配置
	 */
	DisplayImageOptions getOptions();

	/**
	 * 点击照片后由宿主决定是否关闭页面
	 */
	void AcitvityFinsh();

	/**
	 * 当前显示的照片分类ID(1生活照 2私房照 3出浴照)
	 */
	int getNextCategre();

	/**
	 * 已加载的照片数量
	 */
	int GetCount();
}
