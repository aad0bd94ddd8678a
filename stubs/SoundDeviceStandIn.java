/*
 * Stand-in for the sound device, for machines with no sound card. It is not part of the game: the
 * README puts it on the class path of the tests and of the start command where there is no sound
 * card, and says to leave it off where one exists.
 *
 * Java Sound finds it through META-INF/services/javax.sound.sampled.spi.MixerProvider. It offers
 * one mixer with an audio output line, which the software MIDI synthesizer behind MicroEmulator's
 * MIDI player opens in place of a sound card's line. The line takes the rendered audio at the
 * pace a sound card would play it, and discards it.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SoundDeviceStandIn extends MixerProvider {
	private static final Mixer.Info MIXER_INFO = new Mixer.Info("Sound device stand-in", "game tests",
			"an audio output with no sound card behind it", "1.0") {
	};
	private static final AudioFormat DEFAULT_FORMAT = new AudioFormat(44100f, 16, 2, true, false);
	private static final DataLine.Info OUTPUT_INFO = new DataLine.Info(SourceDataLine.class,
			new AudioFormat[] {new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false)},
			AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
	private static final Device DEVICE = new Device();

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] {MIXER_INFO};
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(MIXER_INFO)) {
			return DEVICE;
		}
		throw new IllegalArgumentException("not this provider's mixer: " + info);
	}

	/** The base of both the mixer and its lines: open state, and no controls. */
	abstract static class BaseLine implements Line {
		protected boolean open;

		public void open() {
			open = true;
		}

		public void close() {
			open = false;
		}

		public boolean isOpen() {
			return open;
		}

		public Control[] getControls() {
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type control) {
			return false;
		}

		public Control getControl(Control.Type control) {
			throw new IllegalArgumentException("no controls: " + control);
		}

		public void addLineListener(LineListener listener) {
		}

		public void removeLineListener(LineListener listener) {
		}
	}

	static class Device extends BaseLine implements Mixer {
		public Mixer.Info getMixerInfo() {
			return MIXER_INFO;
		}

		public Line.Info getLineInfo() {
			return new Line.Info(Mixer.class);
		}

		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[] {OUTPUT_INFO};
		}

		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[0];
		}

		public Line.Info[] getSourceLineInfo(Line.Info info) {
			return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
		}

		public Line.Info[] getTargetLineInfo(Line.Info info) {
			return new Line.Info[0];
		}

		public boolean isLineSupported(Line.Info info) {
			return info.matches(OUTPUT_INFO);
		}

		public Line getLine(Line.Info info) {
			if (!isLineSupported(info)) {
				throw new IllegalArgumentException("not supported: " + info);
			}
			return new Output();
		}

		public int getMaxLines(Line.Info info) {
			return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
		}

		public Line[] getSourceLines() {
			return new Line[0];
		}

		public Line[] getTargetLines() {
			return new Line[0];
		}

		public void synchronize(Line[] lines, boolean maintainSync) {
			throw new IllegalArgumentException("no synchronization");
		}

		public void unsynchronize(Line[] lines) {
			throw new IllegalArgumentException("no synchronization");
		}

		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
			return false;
		}
	}

	/** An output line: it plays nothing, but takes the audio at the format's frame rate. */
	static class Output extends BaseLine implements SourceDataLine {
		private AudioFormat format = DEFAULT_FORMAT;
		private int bufferSize;
		private boolean running;
		private long startNanos;
		private long framesWritten;

		public Line.Info getLineInfo() {
			return OUTPUT_INFO;
		}

		public void open() {
			open(DEFAULT_FORMAT);
		}

		public void open(AudioFormat format) {
			open(format, (int) format.getFrameRate() / 2 * format.getFrameSize());
		}

		public synchronized void open(AudioFormat format, int bufferSize) {
			this.format = format;
			this.bufferSize = bufferSize;
			flush();
			open = true;
		}

		public void close() {
			stop();
			super.close();
		}

		public synchronized void start() {
			running = true;
		}

		public synchronized void stop() {
			running = false;
		}

		public boolean isRunning() {
			return running;
		}

		public boolean isActive() {
			return running;
		}

		public AudioFormat getFormat() {
			return format;
		}

		public int getBufferSize() {
			return bufferSize;
		}

		public synchronized void flush() {
			startNanos = System.nanoTime();
			framesWritten = 0;
		}

		/** Frames the device has played: as many as real time allows, and no more than it was given. */
		private synchronized long framesPlayed() {
			long byClock = (long) ((System.nanoTime() - startNanos) / 1e9 * format.getFrameRate());
			return Math.min(byClock, framesWritten);
		}

		public int available() {
			long queued = (framesWritten - framesPlayed()) * format.getFrameSize();
			return (int) Math.max(0, bufferSize - queued);
		}

		/** Blocks while the buffer is full, as a sound card's line does. */
		public int write(byte[] data, int offset, int length) {
			if (!open) {
				return 0;
			}
			synchronized (this) {
				if (framesPlayed() == framesWritten) {
					// the device ran dry, so the clock starts again from the frames it has played
					startNanos = System.nanoTime() - (long) (framesWritten * 1e9 / format.getFrameRate());
				}
				framesWritten += length / format.getFrameSize();
			}
			while (open && available() <= 0) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
					break;
				}
			}
			return length;
		}

		public void drain() {
			while (open && framesPlayed() < framesWritten) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		public int getFramePosition() {
			return (int) framesPlayed();
		}

		public long getLongFramePosition() {
			return framesPlayed();
		}

		public long getMicrosecondPosition() {
			return (long) (framesPlayed() * 1e6 / format.getFrameRate());
		}

		public float getLevel() {
			return AudioSystem.NOT_SPECIFIED;
		}
	}
}
