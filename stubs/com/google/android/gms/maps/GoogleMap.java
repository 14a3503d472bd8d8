// Stand-in for Google Maps' GoogleMap (the host lacks the Play services app): keeps markers, lines and camera and draws them plainly in an equirectangular projection.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the map on one plain view: a flat background instead of tiles, then polylines, then marker
 * icons, then the shown info window, recomputing the projection on every draw and tap.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    final View view;
    private final Context context;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL, padLeft, padTop, padRight, padBottom;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private Marker shownMarker;
    private View infoWindow;
    private final RectF infoRect = new RectF();
    private double centerLat, centerLng, pxPerDegree;
    private float centerX, centerY;

    GoogleMap(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                GoogleMap.this.draw(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Only a lifted finger is handled, as a tap; there is no panning, zooming or other
                // gesture as on the real map.
                if (event.getAction() == MotionEvent.ACTION_UP) tap(event.getX(), event.getY());
                return true;
            }
        };
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        shownMarker = null;
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        redraw();
    }

    // Moves at once; the stand-in does not animate.
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
        redraw();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    // Called by Marker (another package). The window is built once, when shown; a marker
    // without a title and without an adapter view shows none.
    public void showInfoWindow(Marker marker) {
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) window = infoWindowAdapter.getInfoContents(marker);
        if (window == null && marker.getTitle() != null && !marker.getTitle().isEmpty()) {
            TextView text = new TextView(context);
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            text.setTextColor(Color.BLACK);
            window = text;
        }
        // Views without a background get plain white, whereas the real map wraps getInfoContents
        // views in its own default frame.
        if (window != null && window.getBackground() == null) window.setBackgroundColor(Color.WHITE);
        infoWindow = window;
        shownMarker = window == null ? null : marker;
        redraw();
    }

    // Called by Marker (another package) when it changes.
    public void redraw() {
        view.invalidate();
    }

    private float x(LatLng p) {
        return centerX + (float) ((p.longitude - centerLng) * pxPerDegree);
    }

    /**
     * Latitude maps linearly to y, an equirectangular projection, whereas the real map uses Web
     * Mercator, so shapes away from the equator are stretched differently.
     */
    private float y(LatLng p) {
        return centerY - (float) ((p.latitude - centerLat) * pxPerDegree);
    }

    private RectF iconRect(Marker m, Drawable icon) {
        float w = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 24 * density;
        float h = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 24 * density;
        float x = x(m.getPosition()), y = y(m.getPosition());
        return new RectF(x - w / 2, y - h, x + w / 2, y);
    }

    // Centres the camera target (or the camera bounds, fitted) in the view less the map padding.
    private void project() {
        float w = view.getWidth() - padLeft - padRight, h = view.getHeight() - padTop - padBottom;
        centerX = padLeft + w / 2;
        centerY = padTop + h / 2;
        if (camera.bounds != null) {
            LatLngBounds b = camera.bounds;
            centerLat = (b.southwest.latitude + b.northeast.latitude) / 2;
            centerLng = (b.southwest.longitude + b.northeast.longitude) / 2;
            pxPerDegree = Math.max(1e-9, Math.min((w - 2 * camera.padding) / Math.max(1e-6, b.northeast.longitude - b.southwest.longitude),
                    (h - 2 * camera.padding) / Math.max(1e-6, b.northeast.latitude - b.southwest.latitude)));
        } else {
            centerLat = camera.target.latitude;
            centerLng = camera.target.longitude;
            pxPerDegree = 256 * density * Math.pow(2, camera.zoom) / 360;
        }
    }

    private void draw(Canvas canvas) {
        if (view.getWidth() == 0 || view.getHeight() == 0) return;
        project();
        if (mapType != 0) canvas.drawColor(Color.rgb(233, 229, 220));
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : polylines) {
            Path path = new Path();
            for (int i = 0; i < line.getPoints().size(); i++) {
                LatLng p = line.getPoints().get(i);
                if (i == 0) path.moveTo(x(p), y(p));
                else path.lineTo(x(p), y(p));
            }
            paint.setStrokeWidth(line.getWidth());
            paint.setColor(line.getColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        for (Marker m : markers) {
            Drawable icon = m.loadIcon(context);
            RectF r = iconRect(m, icon);
            canvas.save();
            canvas.rotate(m.getRotation(), r.centerX(), r.bottom);
            // A marker without an icon is drawn as a red circle rather than the library's default
            // pin.
            if (icon == null) canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 3, paint);
            else {
                icon.setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
                icon.draw(canvas);
            }
            canvas.restore();
        }
        if (shownMarker != null) {
            placeInfoWindow();
            canvas.save();
            canvas.translate(infoRect.left, infoRect.top);
            infoWindow.draw(canvas);
            canvas.restore();
        }
    }

    // The info window sits centred above its marker's icon.
    private void placeInfoWindow() {
        infoWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        infoWindow.layout(0, 0, infoWindow.getMeasuredWidth(), infoWindow.getMeasuredHeight());
        RectF r = iconRect(shownMarker, shownMarker.loadIcon(context));
        infoRect.set(r.centerX() - infoWindow.getWidth() / 2f, r.top - infoWindow.getHeight(), r.centerX() + infoWindow.getWidth() / 2f, r.top);
    }

    // A tap on the info window reports it; a tap on a marker shows its window; elsewhere hides it.
    private void tap(float x, float y) {
        project();
        if (shownMarker != null) placeInfoWindow();
        if (shownMarker != null && infoRect.contains(x, y)) {
            if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(shownMarker);
            return;
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (iconRect(m, m.loadIcon(context)).contains(x, y)) {
                // Unlike the real map's default marker click, the camera does not move to centre
                // the marker.
                m.showInfoWindow();
                return;
            }
        }
        shownMarker = null;
        redraw();
    }
}
