import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Save slots in RMS: slot n is the record store "save" + n, its data in record 1.
 */
public class SaveManager {
	/** The first length bytes of the slot, all -1 where nothing is saved. */
	public static byte[] read(byte slot, int length) {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = -1;
		}
		try {
			RecordStore store = RecordStore.openRecordStore("save" + slot, false);
			try {
				byte[] saved = store.getRecord(1);
				System.arraycopy(saved, 0, data, 0, Math.min(length, saved.length));
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			// no save in this slot
		}
		return data;
	}

	public static void delete(byte slot) {
		try {
			RecordStore.deleteRecordStore("save" + slot);
		} catch (RecordStoreException e) {
			// nothing saved
		}
	}
}
