/*
 * A TextureView that forwards its surface to a listener once the surface exists, ignoring size
 * changes and frame updates.
 */
package com.jaltelio.videoeffect;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import androidx.annotation.NonNull;

/**
 * The video preview: a TextureView whose SurfaceTexture is handed to the listener once it exists.
 */
public class GlVideoView extends TextureView {

    public GlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the surface's availability reaches the listener, and without its size; nothing is
     * reported until init is called.
     */
    public void init(OnSurfaceListener listener) {
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                listener.onSurfaceCreated(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                // Returning true lets TextureView release the SurfaceTexture itself, so the
                // surface must not be used after this.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
            }
        });
    }

    public interface OnSurfaceListener {
        void onSurfaceCreated(SurfaceTexture surfaceTexture);
    }
}
