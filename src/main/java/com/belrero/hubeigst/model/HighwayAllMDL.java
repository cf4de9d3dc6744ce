package com.belrero.hubeigst.model;

/**
 * Event counts of one road, as the all-highways list names them: the same as RoadTrafficNumMDL.
 */
public class HighwayAllMDL extends RoadTrafficNumMDL {
}
