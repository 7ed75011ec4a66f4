/*
 * Holds the settings for generating one obstacle pattern on the track: four path control points
 * with matching curve coefficients, five probabilities, obstacle count, spacing and radius with
 * optional random variation, and cylinder shape and texture. Reinit restores defaults, Set copies
 * another descriptor field by field, and SetPath stores control points while deriving the
 * coefficients from a transitional ratio.
 */
package jojo.skyball3.levels;

class PatternGeneratorDescriptor
{
	/**
	 * pathCPs and pathCoeff pair by index; Set copies exactly four of each.
	 */
	float pathCPs[] = new float[4];
	float pathCoeff[] = new float[4];
	/**
	 * Filled together by SetTabProba; Reinit sets all five to 1.
	 */
	float proba[] = new float[5];

	boolean patternUsePath = true;
	boolean patternAddRandomElement = false;
	float randomElementMinCoeff = 0.0f;
	float randomElementMaxCoeff = 1.0f;
	int itemType;
	int patternId;
	int countObstacles;
	float distanceBetweenObstacles;
	float distanceAtEndOfPattern;
	float obstacleRadius;
	float obstacleRadiusRandomIncreaseMin = 0.0f; // [0,1] augmente la taille du rayon de l'obstacle
	float obstacleRadiusRandomIncreaseMax = 0.0f; // [0,1] augmente la taille du rayon de l'obstacle
	boolean obstacleUseRandomRadiusValue = false;
	float obstacleConstantRadiusIncrease = 0.0f;
	float randomTransDisplacementMin = 0.0f;
	float randomTransDisplacementMax = 0.0f;
	boolean useRandomDisplacementValue = false;
	/**
	 * Same default of 10 as in Reinit and TrackItemDescriptor.
	 */
	float cylinderHeightRadiusRatio = 10.0f;
	int cylinderTextureId = 0;
	
	// copie toutes les valeurs du descripteur donné
	public void Set(PatternGeneratorDescriptor pgd)
	{
		patternUsePath = pgd.patternUsePath;
		patternAddRandomElement = pgd.patternAddRandomElement;
		randomElementMinCoeff = pgd.randomElementMinCoeff;
		randomElementMaxCoeff = pgd.randomElementMaxCoeff;
		itemType = pgd.itemType;
		patternId = pgd.patternId;
		countObstacles = pgd.countObstacles;
		distanceBetweenObstacles = pgd.distanceBetweenObstacles;
		distanceAtEndOfPattern = pgd.distanceAtEndOfPattern;
		// Array elements are copied into this descriptor's own arrays, so later changes to pgd's
		// arrays do not reach this one.
		for(int i = 0;i<4;++i)
		{
			pathCPs[i] = pgd.pathCPs[i];
			pathCoeff[i] = pgd.pathCoeff[i]; 
		}		
		for(int i = 0;i<proba.length;++i)
		{
			proba[i] = pgd.proba[i]; 
		}
		obstacleRadius = pgd.obstacleRadius;
		obstacleRadiusRandomIncreaseMin = pgd.obstacleRadiusRandomIncreaseMin;
		obstacleRadiusRandomIncreaseMax = pgd.obstacleRadiusRandomIncreaseMax;
		obstacleUseRandomRadiusValue = pgd.obstacleUseRandomRadiusValue;
		obstacleConstantRadiusIncrease = pgd.obstacleConstantRadiusIncrease;
		randomTransDisplacementMin = pgd.randomTransDisplacementMin;
		randomTransDisplacementMax = pgd.randomTransDisplacementMax;
		useRandomDisplacementValue = pgd.useRandomDisplacementValue;
		cylinderHeightRadiusRatio = pgd.cylinderHeightRadiusRatio;
		cylinderTextureId = pgd.cylinderTextureId;
	}

	public void SetPath(float p0,float p1,float p2,float p3,float ratioTransitional)
	{
		pathCPs[0] = p0;
		pathCPs[1] = p1;
		pathCPs[2] = p2;
		pathCPs[3] = p3;
		SetPathCoeff(ratioTransitional);
	}
	public void SetTabProba(float proba1,float proba2,float proba3, float proba4, float proba5)
	{
		proba[0] = proba1;
		proba[1] = proba2;
		proba[2] = proba3;
		proba[3] = proba4;
		proba[4] = proba5;
	}
	/**
	 * Ratio 0 gives the evenly spaced coefficients 0, 1/3, 2/3, 1.
	 */
	public void SetPath(float p0,float p1,float p2,float p3)
	{
		SetPath(p0,p1,p2,p3,0);
	}
	public void SetPathCoeff(float ratioT)
	{
		// The inner two coefficients move toward the ends as the ratio grows: ratio 0.5 gives 0,
		// 1/6, 5/6, 1, and ratio 1 gives 0, 0, 1, 1.
		float d1 = (1.0f/3.0f)*ratioT;
		SetPathCoeff(0,(1.0f/3.0f)-d1,(2.0f/3.0f)+d1,1);
	}

	public void SetPathCoeff(float p0,float p1,float p2,float p3)
	{
		pathCoeff[0] = p0;
		pathCoeff[1] = p1;
		pathCoeff[2] = p2;
		pathCoeff[3] = p3;
	}

	public void Reinit()
	{
		// Les valeurs non modifiées dans cette fonction ne doivent pas être utilisées dans les level design, elles sont trop volatiles!

		patternUsePath = true;
		patternAddRandomElement = false;
		randomElementMinCoeff = 0.0f;
		randomElementMaxCoeff = 1.0f;
		itemType = 0;
		patternId = 0;
		countObstacles = 0;
		distanceBetweenObstacles = 0;
		distanceAtEndOfPattern = 0; // longueur de bord sans obstacle entre ce pattern et le suivant
		
		obstacleRadius = 0.0f;
		obstacleRadiusRandomIncreaseMin = 0.0f;
		obstacleRadiusRandomIncreaseMax = 0.0f;
		obstacleUseRandomRadiusValue = false;
		obstacleConstantRadiusIncrease = 0.0f;

		randomTransDisplacementMin = 0.0f;
		randomTransDisplacementMax = 0.0f;
		useRandomDisplacementValue = false;
		
		cylinderHeightRadiusRatio = 10.0f;
		cylinderTextureId = 0;

		// Same values as SetPathCoeff(0); pathCPs are not reset here and keep their previous
		// values.
		SetPathCoeff(0,1.0f/3.0f,2.0f/3.0f,1);

		SetTabProba(1,1,1,1,1);
	}

}
