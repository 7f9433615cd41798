/*
 * Detects shakes from the accelerometer. On a shake it picks a random favorite as
 * PlayerState.currentSong and sends PlayService command 1 to play it. Each start command registers
 * this service as a listener, and onDestroy unregisters it. Readings count only while
 * PlayService.paused is false.
 */
package lu.syvitro;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import lu.beldelix.Mp3Info;

public class SensorService extends Service implements SensorListener {

	/**
	 * Time of the last processed reading; readings less than 100 ms after it are ignored.
	 */
	private long lastShakeTime = 0;
	/**
	 * Axis values from the previous processed reading, compared with the new one as a sum.
	 */
	private float lastX = 0.0f;
	private float lastY = 0.0f;
	private float lastZ = 0.0f;
	private float accelX = 0.0f;
	private float accelY = 0.0f;
	private float accelZ = 0.0f;

	public int onStartCommand(Intent intent, int flags, int startId) {
		SensorManager sensorMgr = (SensorManager) this
				.getSystemService(Service.SENSOR_SERVICE);
		if (sensorMgr != null) {
			sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorMgr.registerListener(this, SensorManager.SENSOR_ACCELEROMETER,
					SensorManager.SENSOR_DELAY_GAME);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// The listener registered on each start goes with the service.
		((SensorManager) getSystemService(Service.SENSOR_SERVICE)).unregisterListener(this);
		super.onDestroy();
	}

	public void onSensorChanged(int sensor, float[] values) {
		float shakeValue = Settings.shakeValue;

		// 5000 means shaking is switched off
		if (!PlayService.paused && shakeValue != 5000 && sensor == SensorManager.SENSOR_ACCELEROMETER) {
			long currentTime = System.currentTimeMillis();
			long gapTime = (currentTime - lastShakeTime);
			if (gapTime > 100) {
				gapTime = currentTime - lastShakeTime;
				lastShakeTime = currentTime;
				accelX = values[SensorManager.DATA_X];
				accelY = values[SensorManager.DATA_Y];
				accelZ = values[SensorManager.DATA_Z];
				// The speed is the change in the summed axes per millisecond, times 10000.
				// Example: the sum goes from 9.8 to 29.8 over 200 ms, giving 20 / 200 * 10000 =
				// 1000, which counts as a shake only if it is above shakeValue.
				float currentSpeed = Math.abs(((accelX + accelY + accelZ)
						- lastX - lastY - lastZ))
						/ gapTime * 10000;

				// With no favorites there is no song to switch to.
				if (currentSpeed > shakeValue && !PlayerState.favorites.isEmpty()) {
					// Shake detected: switch to a random song
					double ran = Math.random();
					// Math.random() is in [0, 1), so the index runs from 0 to size - 1. Example:
					// with 5 favorites and ran 0.93, index 4 is chosen.
					PlayerState.currentSong = (Mp3Info) PlayerState.favorites
							.get((int) (ran * PlayerState.favorites.size()));

					Intent intent = new Intent();
					intent.setClass(this, PlayService.class);
					intent.putExtra("MSG", 1);
					startService(intent);
				}

				// The values are stored even when no shake fired, so the next reading is compared
				// with this one.
				lastX = accelX;
				lastY = accelY;
				lastZ = accelZ;
			}
		}
	}

	public void onAccuracyChanged(int sensor, int accuracy) {
	}
}
