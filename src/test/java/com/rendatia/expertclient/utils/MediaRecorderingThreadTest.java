/*
 * Runs MediaRecorderingThread on a path with no file and checks that its handler hears only
 * onRecordSaveError, without onNewFile and without run throwing.
 */
package com.rendatia.expertclient.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A recording that can't be read is told to the handler, not thrown on the encoding thread. */
@RunWith(RobolectricTestRunner.class)
public class MediaRecorderingThreadTest {

	@Test
	public void missingRecordingIsASaveError() {
		final List<String> calls = new ArrayList<String>();
		new MediaRecorderingThread("/no/such/recording.amr", new MediaRecorderingHandler() {
			public void onNewFile(String encoded) {
				calls.add("file");
			}

			public void onFftDataCapture(byte[] bytes) {
			}

			public void onRecordSuccess() {
			}

			public void onRecordSaveError() {
				calls.add("save error");
			}

			public void onRecordingError() {
			}
		}).run();
		// Exactly one entry: a stray onNewFile would add "file" to the list.
		assertEquals("[save error]", calls.toString());
	}
}
