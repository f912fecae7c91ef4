/*
 * Holds a painting or artifact result and carries it across a Parcel. The result is the inherited
 * title and url plus artist name, year text, roles and a wikipedia link. writeToParcel and the
 * private Parcel constructor must handle the fields in the same order, and Lombok generates the
 * getters and setters.
 */
package com.huawei.scanner.hwclassify.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

/**
 * 识物文物/绘画模板数据实体
 *
 */
@Getter
@Setter
public class PaintingViewBean extends BaseViewBean implements Parcelable {
    private String artistName;

    private String yearText;

    private String roles;

    private String wikipediaLink;

    /**
     * Android uses this creator to rebuild instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<PaintingViewBean> CREATOR =
            new Parcelable.Creator<PaintingViewBean>() {
                @Override
                public PaintingViewBean createFromParcel(Parcel in) {
                    return new PaintingViewBean(in);
                }

                @Override
                public PaintingViewBean[] newArray(int size) {
                    return new PaintingViewBean[size];
                }
            };

    public PaintingViewBean() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: title, url, artistName,
     * yearText, roles, wikipediaLink. Reordering either side silently swaps values between fields.
     */
    private PaintingViewBean(Parcel parcel) {
        this.title = parcel.readString();
        this.url = parcel.readString();
        this.artistName = parcel.readString();
        this.yearText = parcel.readString();
        this.roles = parcel.readString();
        this.wikipediaLink = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing instead of throwing.
        if (dest == null) {
            return;
        }
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.artistName);
        dest.writeString(this.yearText);
        dest.writeString(this.roles);
        dest.writeString(this.wikipediaLink);
    }
}
