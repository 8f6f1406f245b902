/*
 * Stores small values in three RMS record stores, each opened or created at construction: a marker
 * store, a level store and a score store. Marker and level records are decimal strings saved as
 * bytes. Their readers scan the records in id order and keep the last value parsed, so the newest
 * appended record wins. Scores are 4-byte ints, one per record. Failures are ignored, and a store
 * that failed to open stays null.
 */
package evvoTia;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

public final class SaveData {
	private RecordStore levelStore;
	public RecordStore scoreStore;
	private RecordStore dbStore;
	private int value;
	private int score;

	public SaveData() {
		this.dbStore = null;
		this.scoreStore = (this.levelStore = null);
		try {
			this.dbStore = RecordStore.openRecordStore("EvvoTiaDb", true);
		} catch (Exception e) {
		}

		try {
			this.levelStore = RecordStore.openRecordStore("LEVEL", true);
		} catch (Exception e) {
		}

		try {
			this.scoreStore = RecordStore.openRecordStore("Score", true);
		} catch (Exception e) {
		}
	}

	public final synchronized void addDbRecord(String record) {
		byte[] buffer = record.getBytes();
		try {
			this.dbStore.addRecord(buffer, 0, buffer.length);
		} catch (Exception e) {
		}
	}

	/**
	 * The 5-byte buffer grows to fit a larger record. value is a field shared with readLevelValue,
	 * so with no records, or on a failure, the method returns whatever was last stored there,
	 * which is 0 on a new instance.
	 */
	public final int readDbValue() {
		try {
			int bufferLength = 5;
			byte[] buffer = new byte[bufferLength];
			int i = 1;
			while(i <= this.dbStore.getNumRecords()) {
				if (this.dbStore.getRecordSize(i) > buffer.length) {
					bufferLength = this.dbStore.getRecordSize(i);
					buffer = new byte[bufferLength];
				}
				bufferLength = this.dbStore.getRecord(i, buffer, 0);
				this.value = Integer.parseInt(new String(buffer, 0, bufferLength));
				i++;
			}
		} catch (Exception e) {
		}
		return this.value;
	}

	public final synchronized void addLevelRecord(String level) {
		byte[] buffer = level.getBytes();
		try {
			this.levelStore.addRecord(buffer, 0, buffer.length);
		} catch (Exception e) {
		}
	}

	public final int readLevelValue() {
		try {
			int bufferLength = 5;
			byte[] buffer = new byte[bufferLength];
			int i = 1;
			while(i <= this.levelStore.getNumRecords()) {
				if (this.levelStore.getRecordSize(i) > buffer.length) {
					bufferLength = this.levelStore.getRecordSize(i);
					buffer = new byte[bufferLength];
				}
				bufferLength = this.levelStore.getRecord(i, buffer, 0);
				this.value = Integer.parseInt(new String(buffer, 0, bufferLength));
				i++;
			}
		} catch (Exception e) {
		}
		return this.value;
	}

	/**
	 * The stream already wraps the buffer, so after getRecord fills it, readInt decodes the first
	 * four bytes. On a failure the method returns the previous score, which starts at 0.
	 */
	public final int readScore(int recordId) {
		try {
			byte[] buffer = new byte[50];
			ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			this.scoreStore.getRecord(recordId, buffer, 0);
			this.score = dataInputStream.readInt();
			inputStream.reset();
			inputStream.close();
			dataInputStream.close();
		} catch (Exception e) {
		}
		return this.score;
	}
}
