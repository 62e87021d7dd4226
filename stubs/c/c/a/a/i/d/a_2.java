// Stand-in for a scanned barcode of a vision library that no registry here serves: a Parcelable holding
// d, the value to display.
package c.c.a.a.i.d;

import android.os.Parcel;
import android.os.Parcelable;

public class a_2 implements Parcelable {

    public String d;

    public a_2(String displayValue) {
        d = displayValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(d);
    }

    public static final Creator<a_2> CREATOR = new Creator<a_2>() {
        @Override
        public a_2 createFromParcel(Parcel in) {
            return new a_2(in.readString());
        }

        @Override
        public a_2[] newArray(int size) {
            return new a_2[size];
        }
    };
}
