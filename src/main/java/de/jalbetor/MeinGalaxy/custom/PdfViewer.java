package de.jalbetor.MeinGalaxy.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;

/**
 * Shows the pages of a local PDF file one below the other, each at the screen width. Pages are
 * rendered as they scroll into view, so a long manual does not hold every page in memory. The file
 * stays open until the viewer is removed from its window.
 */
public class PdfViewer extends ListView {

    private static final String TAG = PdfViewer.class.getSimpleName();

    private PdfRenderer mRenderer;

    public PdfViewer(Context context) {
        super(context);
    }

    public void load(File file) {
        try {
            mRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException e) {
            Log.e(TAG, "load: cannot open " + file, e);
            return;
        }
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mRenderer == null ? 0 : mRenderer.getPageCount();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView page = (ImageView) convertView;
                if (page == null) {
                    page = new ImageView(getContext());
                    page.setAdjustViewBounds(true);
                }
                page.setImageBitmap(renderPage(position));
                return page;
            }
        });
    }

    private Bitmap renderPage(int index) {
        try (PdfRenderer.Page page = mRenderer.openPage(index)) {
            int width = getResources().getDisplayMetrics().widthPixels;
            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
            // pages are rendered onto a transparent bitmap, so paper white goes underneath
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
    }
}
