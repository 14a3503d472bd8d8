/*
 * A Paint subclass declared Serializable, built only from Paint flag bits.
 */
package com.garrenix.falconi;

import android.graphics.Paint;

import java.io.Serializable;

public class SPaint extends Paint implements Serializable {

	public SPaint(int flags) {
		super(flags);
	}

}
