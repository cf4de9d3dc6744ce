package com.belrero.hubeigst.model;

import com.lidroid.xutils.db.annotation.Id;

/**
 * A device on a road (camera, sign), kept in the local database.
 */
public class DevicePoiMDL {
    @Id
    private String deviceid;
    private String devicetype;
    private String roadoldid;
}
