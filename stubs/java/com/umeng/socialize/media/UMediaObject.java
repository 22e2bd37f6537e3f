/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry):
 * what UMSocialService.setShareMedia takes: an image or the content meant for one platform.
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
