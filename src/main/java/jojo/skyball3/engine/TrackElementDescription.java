/*
 * Holds the data for one element placed on a track, either a cylinder or a diamond, located by a
 * track portion id, a coefficient along that portion's curve and a transversal coefficient.
 * Instances come only from the two static factories, each calling a private constructor that sets
 * type and only its own kind's fields.
 */
package jojo.skyball3.engine;

public class TrackElementDescription {
	public static final int TRACK_ELEMENT_CYLINDER = 0;
	public static final int TRACK_ELEMENT_DIAMOND = 1;

	public int type;
	public int trackPortionId;
	public float trackCoeff;
	public float transversalCoeff;
	public float height;
	public float radius;
	public int textureId;
	public int diamondType;
	public int diamondBonusId;

	public static TrackElementDescription GetCylinder(int trackId, float coeff,
			float trans, float radius, float height, int textureId) {
		return new TrackElementDescription(trackId, coeff, trans, radius,
				height, textureId);
	}

	// constructor cylinder
	private TrackElementDescription(int trackId, float coeff, float trans,
			float radius, float height, int textureId) {
		type = TRACK_ELEMENT_CYLINDER;
		trackPortionId = trackId;
		trackCoeff = coeff;
		transversalCoeff = trans;
		this.height = height;
		this.radius = radius;
		this.textureId = textureId;
	}

	public static TrackElementDescription GetDiamond(int trackId, float coeff,
			float trans, int diamondType, int diamondBonusId) {
		return new TrackElementDescription(trackId, coeff, trans, diamondType,
				diamondBonusId);
	}

	// constructor diamond
	private TrackElementDescription(int trackId, float coeff, float trans,
			int diamondType, int diamondBonusId) {
		type = TRACK_ELEMENT_DIAMOND;
		trackPortionId = trackId;
		trackCoeff = coeff;
		transversalCoeff = trans;
		// Diamonds get a zero radius, and height and textureId keep the default 0; a cylinder
		// likewise leaves diamondType and diamondBonusId at 0.
		radius = 0;
		this.diamondType = diamondType;
		this.diamondBonusId = diamondBonusId;
	}

}
