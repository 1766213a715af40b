package com.torterel.license.rms;

import com.torterel.license.structure.LicenseBlock;
import com.torterel.license.structure.Resolve;

import javax.microedition.rms.RecordStore;

/**
 * This class is used to store license file into RMS or retrieve it from RMS.
*/
public final class RmsManager {
    /**
     * RMS store name prefix
     */
    private final static String RECORD_STORE_NAME_PREFIX = "torterel.license";

    /**
     * object of RecordStore, a instrument to manipulate record store in RMS
     */
    private RecordStore m_recordStore = null;

    /**
     * index of record which will be operated
     */
    private int recordIndex = 1;

    /**
     * RMS store name
     */
    private String recordStoreName = "";

    /**
     * object of Resolve
     */
    private Resolve resolve = new Resolve();

    /**
     * Constructor, open or create a RMS store depend on the recordStoreName
     *
     * @param licenseId
     * @throws java.lang.Exception
     */
    public RmsManager(int licenseId) throws Exception {
        // Store name is the prefix plus the decimal id, e.g. id 7 gives "torterel.license7".
        recordStoreName = RmsManager.RECORD_STORE_NAME_PREFIX.concat(String.valueOf(
                    licenseId));
        // Creates the store if missing; a new store is empty until update() inserts.
        m_recordStore = RecordStore.openRecordStore(recordStoreName, true);
    }

    /**
     * Insert a new LicenseBlock object into the RMS store.
     *
     * @param lic LicenseBlock
     * @throws Exception
     */
    private void insert(LicenseBlock lic) throws Exception {
        if (lic == null) {
            throw new NullPointerException(
                "The parameter licenseBlock is null.");
        }

        byte[] data = lic.generate();

        // In a new store the first added record gets id 1, which is the recordIndex every other
        // method reads.
        m_recordStore.addRecord(data, 0, data.length);
    }

    /**
     * Query a license from the RMS store
     *
     * @param licenseId int
     * @throws Exception
     * @return LicenseBlock
     */
    public LicenseBlock query(int licenseId) throws Exception {
        try {
            if (this.getRecordSize() <= 0) {
                // Thrown only to reach the catch below, so an empty store yields null like any
                // read failure.
                throw new Exception("RecordStore " + recordStoreName +
                    " is empty.");
            }

            LicenseBlock rmslic = null;
            rmslic = resolve.resolve(m_recordStore.getRecord(this.recordIndex));
            // A stored license with another id is treated as absent.
            if (rmslic.getLicenseId() != licenseId) {
                return null;
            }
	    return rmslic;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Update a license in the RMS store
     *
     * @param lic LicenseBlock
     * @throws Exception
     */
    public void update(LicenseBlock lic) throws Exception {
        if (this.getRecordSize() > 0) {
                LicenseBlock rmslic = null;

                rmslic = resolve.resolve(m_recordStore.getRecord(
                            this.recordIndex));
                // A stored license with another id is left untouched and nothing is written.
                if (rmslic.getLicenseId() == lic.getLicenseId()) {
                    byte[] data = lic.generate();

                    m_recordStore.setRecord(this.recordIndex, data, 0,
                        data.length);
                }
        } else {
            // Empty store: the first insert becomes record 1.
            this.insert(lic);
        }
    }

    /**
     * Return the number of elements in the RMS
     *
     * @return int
     */
    private int getRecordSize() {
        try {
            return m_recordStore.getNumRecords();
        } catch (Exception e) {
            // Any error counts as an empty store.
            return 0;
        }
    }
}
