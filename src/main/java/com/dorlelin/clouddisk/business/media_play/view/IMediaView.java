/*
 * Empty marker interface for the media-play view, with no methods.
 */
package com.dorlelin.clouddisk.business.media_play.view;

public interface IMediaView {
}
