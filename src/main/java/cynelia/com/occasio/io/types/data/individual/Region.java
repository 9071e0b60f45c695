/*
 * Holds a region as a list of polygons of latitude/longitude corners, answers point-in-region
 * tests, and converts that list to and from JSON text, JavaScript arrays and parcels. toJson feeds
 * both the primitive wrapper and the parcel, and fromJson reads both back, so the two share one
 * format. CREATOR also builds a region from a script array, checking its shape as it goes.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import app.types.TypeHashes;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An area on the ground made of one or more polygons; a point lies in the region when it lies in
 * any of them. Its primitive form is text holding JSON: an array of polygons, each an array of
 * {"latitude","longitude"} corners. Its JavaScript form is the same arrays of objects.
 */
public class Region implements Type.Data {

    private final List<List<LatitudeLongitude>> polygons;

    public Region(List<List<LatitudeLongitude>> polygons) {
        // The list is kept as given, not copied, so later changes the caller makes show in
        // contains, equals, hashCode and every output form.
        this.polygons = polygons;
    }

    /**
     * Even-odd ray casting along the latitude axis, with longitude as x.
     */
    public boolean contains(LatitudeLongitude point) {
        double x = point.getLongitude();
        double y = point.getLatitude();
        // A region with no polygons contains no point, and an empty polygon skips the inner loop
        // and counts as outside.
        for (List<LatitudeLongitude> polygon : polygons) {
            boolean inside = false;
            // j trails i by one, starting at the last corner, so each pass tests the edge from
            // corner j to corner i and the loop closes the polygon.
            for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
                double xi = polygon.get(i).getLongitude(), yi = polygon.get(i).getLatitude();
                double xj = polygon.get(j).getLongitude(), yj = polygon.get(j).getLatitude();
                // The first test keeps only edges that straddle the point's latitude, which skips
                // horizontal edges and so never divides by zero. The second asks whether the edge
                // crosses that latitude east of the point. Example: corners
                // (0,0),(0,10),(10,10),(10,0) as (lat,lon) and point (5,5): the edge from (0,10)
                // to (10,10) crosses at longitude 10, east of 5, and the edge from (10,0) to (0,0)
                // crosses at 0, west of it, so one flip leaves inside true.
                if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                    inside = !inside;
                }
            }
            // Being inside any one polygon is enough, so an inner polygon does not cut a hole in
            // an outer one.
            if (inside) return true;
        }
        return false;
    }

    private String toJson() {
        JSONArray json = new JSONArray();
        try {
            for (List<LatitudeLongitude> polygon : polygons) {
                JSONArray corners = new JSONArray();
                for (LatitudeLongitude corner : polygon) {
                    corners.put(new JSONObject().put("latitude", corner.getLatitude()).put("longitude", corner.getLongitude()));
                }
                json.put(corners);
            }
        } catch (JSONException e) {
            // org.json rejects NaN and infinite doubles, so such a coordinate ends here as an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(toJson());
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        JavaScriptValue[] jsPolygons = new JavaScriptValue[polygons.size()];
        for (int p = 0; p < polygons.size(); p++) {
            List<LatitudeLongitude> polygon = polygons.get(p);
            JavaScriptValue[] corners = new JavaScriptValue[polygon.size()];
            for (int c = 0; c < polygon.size(); c++) {
                Map<String, JavaScriptValue> corner = new HashMap<>();
                corner.put("latitude", JavaScriptValueFactory.create(polygon.get(c).getLatitude()));
                corner.put("longitude", JavaScriptValueFactory.create(polygon.get(c).getLongitude()));
                corners[c] = JavaScriptValueFactory.create(corner);
            }
            jsPolygons[p] = JavaScriptValueFactory.create(corners);
        }
        return JavaScriptValueFactory.create(jsPolygons);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }

    @Override
    public boolean equals(Object other) {
        // Compares polygons and corners in order, so the same shape listed in a different polygon
        // order is not equal.
        return other instanceof Region && polygons.equals(((Region) other).polygons);
    }

    @Override
    public int hashCode() {
        return polygons.hashCode();
    }

    static Region fromJson(String json) {
        try {
            JSONArray jsonPolygons = new JSONArray(json);
            List<List<LatitudeLongitude>> polygons = new ArrayList<>();
            for (int p = 0; p < jsonPolygons.length(); p++) {
                // getJSONArray, getJSONObject and getDouble throw JSONException on a missing key
                // or a wrong type, and the catch below turns each into CorruptPrimitive.
                JSONArray jsonCorners = jsonPolygons.getJSONArray(p);
                List<LatitudeLongitude> corners = new ArrayList<>();
                for (int c = 0; c < jsonCorners.length(); c++) {
                    JSONObject corner = jsonCorners.getJSONObject(c);
                    corners.add(new LatitudeLongitude(corner.getDouble("latitude"), corner.getDouble("longitude")));
                }
                polygons.add(corners);
            }
            return new Region(polygons);
        } catch (JSONException e) {
            throw new CorruptPrimitive(e);
        }
    }

    public static cynelia.com.occasio.io.types.Creator.Data<Region> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Region>() {
        @Override
        public Region createFromParcel(Parcel source) {
            return fromJson(source.readString());
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }

        // An array of polygons, each an array of objects with numeric latitude and longitude.
        @Override
        protected Region with(JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            if (!value.isArray()) throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            List<List<LatitudeLongitude>> polygons = new ArrayList<>();
            for (JavaScriptValue jsPolygon : value.asArray()) {
                if (!jsPolygon.isArray()) throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
                List<LatitudeLongitude> corners = new ArrayList<>();
                for (JavaScriptValue jsCorner : jsPolygon.asArray()) {
                    java.lang.Number latitude = JavaScriptUtils.getNumber(jsCorner, "latitude");
                    java.lang.Number longitude = JavaScriptUtils.getNumber(jsCorner, "longitude");
                    // When getNumber yields null for either coordinate, the whole value is
                    // rejected. Empty outer or inner arrays pass and give an empty region or
                    // polygon.
                    if (latitude == null || longitude == null) throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
                    corners.add(new LatitudeLongitude(latitude.doubleValue(), longitude.doubleValue()));
                }
                polygons.add(corners);
            }
            return new Region(polygons);
        }

        @Override
        public Region withPrimitive(PrimitiveWrapper primitive) {
            // A null primitive fails this test too. A string that holds unreadable JSON fails
            // later, in fromJson, with CorruptPrimitive instead.
            if (!(primitive instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            return fromJson(((PrimitiveWrapper.String) primitive).getValue());
        }
    };
}
