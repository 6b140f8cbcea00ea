/*
 * Implemented by whatever handles a tapped grid tile, given its position.
 */
package com.mivorio.dev678369.app809638;

/**
 * Told which grid tile was tapped.
 */
public interface ItemClickListener {
    void onPhotoSelected(int position);
}
