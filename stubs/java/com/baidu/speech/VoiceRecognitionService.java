// Stand-in for Baidu's speech recognition service, which no registry serves: it recognises nothing and
// answers every request with ERROR_NO_MATCH, so that the screens' own typing path goes on.
package com.baidu.speech;

import android.content.Intent;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

public class VoiceRecognitionService extends RecognitionService {

	@Override
	protected void onStartListening(Intent recognizerIntent, Callback listener) {
		try {
			listener.error(SpeechRecognizer.ERROR_NO_MATCH);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCancel(Callback listener) {
	}

	@Override
	protected void onStopListening(Callback listener) {
	}
}
