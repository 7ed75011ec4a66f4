/*
 * Describes a stretch of border on one track portion, from mCoeffStart to mCoeffEnd along its
 * curve, with a border type from the constants above, a bonus type and four bonus control values.
 * Both filling constructors delegate to Set, so Set is the one place that writes every field; the
 * no-argument constructor leaves all fields at their defaults for a later Set call.
 */
package jojo.skyball3.engine;

public class TrackPortionBorderDescription {
	public static final int TRACKPORTION_BORDER_TYPE_RIGHT_SIZE = 0;
	public static final int TRACKPORTION_BORDER_TYPE_LEFT_SIZE = 1;
	public static final int TRACKPORTION_BORDER_TYPE_BONUS_TRACK_1 = 2;
	public static final int TRACKPORTION_BORDER_TYPE_BONUS_TRACK_2 = 3;
	public static final int TRACKPORTION_BORDER_TYPE_BONUS_TRACK_3 = 4;
	public static final int TRACKPORTION_BORDER_TYPE_BONUS_TRACK_4 = 5;

	public int mTrackPortionId;
	public float mCoeffStart;
	public float mCoeffEnd;

	public int mBorderType;
	public int mBonusType;
	public float mBonusCP0 = 0.0f;
	public float mBonusCP1 = 0.0f;
	public float mBonusCP2 = 0.0f;
	public float mBonusCP3 = 0.0f;

	public TrackPortionBorderDescription() {

	}

	public TrackPortionBorderDescription(int trackPortionId, float coeffStart,
			float coeffEnd, int borderType, int bonusType) {
		// Without control values the four CP fields are set to 0, matching their initializers.
		Set(trackPortionId, coeffStart, coeffEnd, borderType, bonusType, 0, 0,
				0, 0);
	}

	public TrackPortionBorderDescription(int trackPortionId, float coeffStart,
			float coeffEnd, int borderType, int bonusType, float bonusCP0,
			float bonusCP1, float bonusCP2, float bonusCP3) {
		Set(trackPortionId, coeffStart, coeffEnd, borderType, bonusType,
				bonusCP0, bonusCP1, bonusCP2, bonusCP3);
	}

	public void Set(int trackPortionId, float coeffStart, float coeffEnd,
			int borderType, int bonusType, float bonusCP0, float bonusCP1,
			float bonusCP2, float bonusCP3) {
		mTrackPortionId = trackPortionId;
		mCoeffStart = coeffStart;
		mCoeffEnd = coeffEnd;
		mBorderType = borderType;
		mBonusType = bonusType;
		mBonusCP0 = bonusCP0;
		mBonusCP1 = bonusCP1;
		mBonusCP2 = bonusCP2;
		mBonusCP3 = bonusCP3;
	}

}
