package com.dorlelin.clouddisk.views.banner;

import android.content.Context;
import android.view.View;

import com.dorlelin.clouddisk.business.main.entity.AdInfoEntity;

/**
 * Builds the view of one banner page.
 */
public interface HolderCreator {
    View createView(Context context, int index, AdInfoEntity entity);
}
