/*
 * Carries a picked media file's path, duration and rotation, and moves them through a Parcel via
 * CREATOR and writeToParcel.
 */
package org.galmerix.lib.media;

import android.os.Parcel;
import android.os.Parcelable;

/** A picked media file and what the editor needs of it (times in ms, rotation in degrees). */
public class BMMediaItemRes implements Parcelable {
    private String path;
    public long duration;
    public int rotation;

    public BMMediaItemRes(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: string, long, int; changing one
     * side alone shifts every later field.
     */
    protected BMMediaItemRes(Parcel in) {
        path = in.readString();
        duration = in.readLong();
        rotation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeInt(rotation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BMMediaItemRes> CREATOR = new Creator<BMMediaItemRes>() {
        @Override
        public BMMediaItemRes createFromParcel(Parcel in) {
            return new BMMediaItemRes(in);
        }

        @Override
        public BMMediaItemRes[] newArray(int size) {
            return new BMMediaItemRes[size];
        }
    };
}
