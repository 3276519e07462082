/*
 * Hands out hosts from a fixed list in random order without repeats. Each nextHost shuffles the
 * remaining indexes and removes the first one. After n draws from n hosts, isEmpty is true and
 * nextHost returns null until reset refills the indexes. A null or empty list gives an instance
 * that is always empty.
 */
package com.sf.network.http.fallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RandomHost {
    private List<Integer> dataIndexs = new ArrayList<>();
    private String[] data = new String[0];

    public RandomHost(List<String> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        dataIndexs = new ArrayList<>();
        int size = data.size();
        this.data = new String[size];
        for (int i = 0; i < size; i++) {
            dataIndexs.add(i);
            this.data[i] = data.get(i);
        }
    }

    public synchronized String nextHost() {
        if (isEmpty()) {
            return null;
        }
        Collections.shuffle(dataIndexs);
        int size = dataIndexs.size();
        String host = null;
        if (size > 0) {
            Integer theIndex = dataIndexs.get(0);
            // theIndex is an Integer, so remove(Object) deletes that value; remove(int) would
            // delete by position instead.
            dataIndexs.remove(theIndex);
            int index = theIndex;
            host = this.data[index];
        }
        return host;
    }

    public synchronized void reset() {
        if (data == null || data.length == 0) {
            return;
        }
        int size = data.length;
        // The refill happens only when some indexes were drawn. It restores ascending order, and
        // nextHost shuffles again before each draw.
        if (size != dataIndexs.size()) {
            dataIndexs.clear();
            for (int i = 0; i < size; i++) {
                dataIndexs.add(i);
            }
        }
    }

    public boolean isEmpty() {
        return dataIndexs == null || dataIndexs.size() == 0;
    }
}
