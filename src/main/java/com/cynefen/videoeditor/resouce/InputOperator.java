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

    /** The index of res, an input edited in place. */
    public int updateRes(InputRes res) {
        return resList.indexOf(res);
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
