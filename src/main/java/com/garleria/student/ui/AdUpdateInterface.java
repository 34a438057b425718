/*
 * Callback through which an implementer receives a new, non-null list of ad banners.
 */
package com.garleria.student.ui;

import android.support.annotation.NonNull;

import com.garleria.student.ui.view.AdShowView;

import java.util.List;

public interface AdUpdateInterface {

    public void updateBanner(@NonNull List<AdShowView.Banner> banners);
}
