package com.lanreza.vmplayer.ui.module.main;

import static org.junit.Assert.assertNotNull;

import com.lanreza.vmplayer.AppTest;
import com.prinetor.R;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	@Test
	public void startsWithTheMainScreen() {
		MainActivity activity = startApp();
		assertNotNull(activity.findViewById(R.id.fl_container));
	}
}
