package jojo.skyball3.levels;

/**
 * Une classe qui contient des variables qui accompagnent une liste de parametre
 * a Pattern  pour permetre de controler les obstacle entre les differant pattern
 *
 */
class PatternGeneratorRestriction
{
	/**
	 * Description de l'obstacle 
	 */
	public int patternId = -1;
	/**
	 * Every field starts at -1, meaning nothing has been recorded yet.
	 */
	public int countObstacle = -1;
	public float distanceBetweenObstacle = -1;
	
	// pas encore utilisée dans cette classe
	float transValueForPatternStraightRandomLine = -1;

	public PatternGeneratorRestriction()
	{}
	
	public void SetObstacleParameters(int eObstacle,int countObstacle,float distanceBetweenObstacle)
	{
		this.patternId = eObstacle;
		this.countObstacle = countObstacle;
		this.distanceBetweenObstacle = distanceBetweenObstacle;
	}

	/**
	 * Takes only the pattern id, obstacle count and spacing from the descriptor; countObstacles
	 * maps to countObstacle.
	 */
	public void SetObstacleParameters(PatternGeneratorDescriptor resultingPatternDescriptor)
	{
		patternId = resultingPatternDescriptor.patternId;
		countObstacle = resultingPatternDescriptor.countObstacles;
		distanceBetweenObstacle = resultingPatternDescriptor.distanceBetweenObstacles;
	}


}
