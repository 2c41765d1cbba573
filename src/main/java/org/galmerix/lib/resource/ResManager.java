package org.galmerix.lib.resource;

/** Resource lists are served through ResProvider. */
public final class ResManager {
    public interface ResProvider {
        BaseRes getRes(int index);

        int getCount();
    }
}
