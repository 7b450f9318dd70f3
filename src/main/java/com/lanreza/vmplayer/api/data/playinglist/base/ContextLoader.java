/*
 * Abstract DataHub base that only passes an Android Context to DataHub's constructor.
 */
package com.lanreza.vmplayer.api.data.playinglist.base;

import android.content.Context;

import com.lanreza.vmplayer.api.data.base.DataHub;

public abstract class ContextLoader extends DataHub {

	protected ContextLoader(Context context) {
		super(context);
	}
}
