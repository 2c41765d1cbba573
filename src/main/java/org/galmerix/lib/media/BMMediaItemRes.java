package org.galmerix.lib.media;

import android.os.Parcel;
import android.os.Parcelable;

/** A picked media file and what the editor needs of it (times in ms, rotation in degrees). */
public class BMMediaItemRes implements Parcelable {
    private String path;
    public long id;
    public long duration;
    public int width;
    public int height;
    public int rotation;
    public boolean prepared;

    public BMMediaItemRes(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    protected BMMediaItemRes(Parcel in) {
        path = in.readString();
        id = in.readLong();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        rotation = in.readInt();
        prepared = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(id);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rotation);
        dest.writeInt(prepared ? 1 : 0);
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
