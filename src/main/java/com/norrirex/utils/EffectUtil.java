package com.norrirex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.widget.camera.model.Addon;
import com.norrirex.ui.widget.camera.view.MyHighlightView;
import com.norrirex.ui.widget.camera.view.MyImageViewDrawableOverlay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sticker state of the photo editor: the stickers offered (addonList) and the ones placed on the
 * overlay, which are drawn into the photo on save.
 */
public class EffectUtil {

    public static List<Addon> addonList = new ArrayList<Addon>();
    private static List<MyHighlightView> highlightViews = new CopyOnWriteArrayList<MyHighlightView>();

    public interface StickerCallback {
        void onRemoveSticker(Addon sticker);
    }

    /**
     * Forgets the placed stickers.
     */
    public static void clear() {
        highlightViews.clear();
    }

    /**
     * Places the sticker, a third of the overlay's width and selected, in the overlay's centre.
     * Its delete handle removes it and reports it to the callback. Null when its image can't be
     * loaded.
     */
    public static MyHighlightView addStickerImage(final MyImageViewDrawableOverlay overlay, Context context,
                                                  final Addon sticker, final StickerCallback callback) {
        Bitmap bitmap = NorriRexWidgetHandler.getNorriRexWidgetHandler(context).getImageBitMap(sticker.getFilePath());
        if (bitmap == null)
            return null;
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        float size = overlay.getWidth() / 3f;
        float cx = overlay.getWidth() / 2f;
        float cy = overlay.getHeight() / 2f;
        RectF rect = new RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        final MyHighlightView view = new MyHighlightView(context, drawable, rect);
        view.setOnDeleteClickListener(new MyHighlightView.OnDeleteClickListener() {
            @Override
            public void onDeleteClick() {
                highlightViews.remove(view);
                callback.onRemoveSticker(sticker);
            }
        });
        overlay.addHighlightView(view);
        overlay.setSelectedHighlightView(view);
        highlightViews.add(view);
        return view;
    }

    /**
     * Draws the placed stickers, without frames or handles, onto a canvas of the overlay's size.
     */
    public static void applyOnSave(Canvas canvas, MyImageViewDrawableOverlay overlay) {
        for (MyHighlightView view : highlightViews) {
            view.drawContent(canvas);
        }
    }
}
