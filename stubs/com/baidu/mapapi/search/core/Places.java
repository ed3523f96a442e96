// Stand-in helper of the Baidu map/location SDK stand-ins (not an SDK class): the places data file
// (setting map.places, default stubs/places.tsv) that the geocoder, place search, location and offline map read.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {
    private static List<PoiInfo> all;

    private Places() {
    }

    public static synchronized List<PoiInfo> all() {
        if (all == null) {
            List<PoiInfo> list = new ArrayList<PoiInfo>();
            String path = System.getProperty("map.places", "stubs/places.tsv");
            try {
                for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
                    String[] f = line.split("\t");
                    if (line.startsWith("#") || f.length < 5) {
                        continue;
                    }
                    PoiInfo p = new PoiInfo();
                    p.name = f[0];
                    p.address = f[1];
                    p.city = f[2];
                    p.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
                    list.add(p);
                }
            } catch (IOException e) {
                System.err.println("map stand-in: no places data at " + path + ": " + e);
            }
            all = Collections.unmodifiableList(list);
        }
        return all;
    }

    /** The data's cities in file order (a city's offline-map id is its index + 1). */
    public static List<String> cities() {
        List<String> cities = new ArrayList<String>();
        for (PoiInfo p : all()) {
            if (!cities.contains(p.city)) {
                cities.add(p.city);
            }
        }
        return cities;
    }

    public static PoiInfo find(String city, String name) {
        for (PoiInfo p : all()) {
            if (p.city.equals(city) && p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** Every place, nearest to the point first. */
    public static ArrayList<PoiInfo> byDistance(final LatLng point) {
        ArrayList<PoiInfo> list = new ArrayList<PoiInfo>(all());
        Collections.sort(list, new Comparator<PoiInfo>() {
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(point, a.location), distance(point, b.location));
            }
        });
        return list;
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
