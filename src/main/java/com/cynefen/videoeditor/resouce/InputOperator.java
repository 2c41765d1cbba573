package com.cynefen.videoeditor.resouce;

import java.util.ArrayList;
import java.util.List;

/** The ordered inputs a player shows one after another. */
public class InputOperator {
    private final List<InputRes> resList = new ArrayList<>();

    public void addRes(InputRes res) {
        resList.add(res);
    }

    public InputRes getRes(int index) {
        return index >= 0 && index < resList.size() ? resList.get(index) : null;
    }

    /** Puts res in place of the input with its path (or adds it) and returns its index. */
    public int updateRes(InputRes res) {
        for (int i = 0; i < resList.size(); i++) {
            InputRes r = resList.get(i);
            if (r == res || (r.path != null && r.path.equals(res.path))) {
                resList.set(i, res);
                return i;
            }
        }
        resList.add(res);
        return resList.size() - 1;
    }

    /** Sum of the played spans of all inputs. */
    public int getTotalMs() {
        long total = 0;
        for (InputRes r : resList) {
            total += r.getPlayMs();
        }
        return (int) total;
    }
}
