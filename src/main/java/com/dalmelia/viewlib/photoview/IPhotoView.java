package com.dalmelia.viewlib.photoview;

/**
 * Marks a view whose zooming is done by a PhotoViewAttacher.
 */
public interface IPhotoView {
}
