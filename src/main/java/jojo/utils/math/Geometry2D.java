package jojo.utils.math;

import java.util.ArrayList;

public class Geometry2D {

   /**
    * Scratch vectors shared by every caller. GetAngleFromVector overwrites tmpVector0 and
    * IntersectMovingCircleWithSegment overwrites both, so these methods must not run on several
    * threads at once.
    */
   private static Vec2f tmpVector0 = new Vec2f();
   private static Vec2f tmpVector1 = new Vec2f();
   
   public Geometry2D(){
	   
   }
   
   /**
    * Returns the angle of a unit vector in [0, 2π), counterclockwise from +X. (0,-1) gives acos(0)
    * = π/2, mapped to 3π/2. Only X sets the magnitude, so a non-unit vector yields a wrong angle,
    * not an error.
    */
   public static float GetAngleFromNormalizedVector( Vec2f normalizedVector ){
      float f = 0.f ;
      double angle = Math.acos(normalizedVector.X) ;
      if( Double.isNaN(angle) ) {
         /*
          * As we don't know what to do with the angle, leave it equals to zero.
          * It's happen most of time when normalizedVector.X is out of -1,1 bounds. 
          */
         f = 0.f ;
      } else {
         if( normalizedVector.Y < 0.f ){
            angle = 2.0 * Math.PI - angle ;
         }
         f = (float) angle ;
      }
      return f ;
   }
   
   /**
    * Vectors shorter than 0.0001 yield 0. tmpVector0 is overwritten.
    */
   public static float GetAngleFromVector( Vec2f vector ){
      Vec2f normalizedVector = tmpVector0 ;
      normalizedVector.set(vector);
      /*
       * Normalize the vector and check that the vector isn't too short
       */
      if( normalizedVector.normalize() < 0.0001f ){
         return 0.f ;
      }
      return GetAngleFromNormalizedVector( normalizedVector );
   }
   
	public static boolean isPointInsideTriangle(Vec2f P, Vec2f VA, Vec2f VB, Vec2f VC)
	{
		Vec3f P3 = new Vec3f(P.X, P.Y, 0.f );
		Vec3f VA3 = new Vec3f(VA.X, VA.Y, 0.f );
		Vec3f VB3 = new Vec3f(VB.X, VB.Y, 0.f );
		Vec3f VC3 = new Vec3f(VC.X, VC.Y, 0.f );
		return Geometry3D.IsPointInsideTriangle(P3, VA3, VB3, VC3 );
	}
   
	
   /**
    * A positive angle turns vec clockwise, opposite to GetNormalizedVectorFromAngle: (1,0) by π/2
    * gives (0,-1). Both components are computed before writing, so result may be vec itself.
    */
   public static void RotateVector(Vec2f vec, Vec2f result, float angleRadian)
   {
      float cosa = (float) Math.cos(angleRadian);
      float sina = (float) Math.sin(angleRadian);
      float resX = vec.X*cosa + vec.Y*sina ;
      float resY = -vec.X*sina + vec.Y*cosa ;
      result.X = resX ;
      result.Y = resY ;
   }
   
   /**
    * Same clockwise rotation around origin: (2,1) around (1,1) by π/2 gives (1,0). px and py are
    * read first, so result may be point.
    */
   public static void RotatePoint(Vec2f origin, Vec2f point, Vec2f result, float angleRadian)
   {
      float cosa = (float) Math.cos(angleRadian);
      float sina = (float) Math.sin(angleRadian);
      float px = point.X - origin.X ;
      float py = point.Y - origin.Y ;
      result.X = px*cosa + py*sina + origin.X ;
      result.Y = -px*sina + py*cosa + origin.Y ;
   }
   
   /**
    * Inverse of GetAngleFromNormalizedVector: angle π/2 gives (0,1).
    */
   public static void GetNormalizedVectorFromAngle( float angle, Vec2f normalizedVector ){
      normalizedVector.X = (float) Math.cos(angle);
      normalizedVector.Y = (float) Math.sin(angle);
   }
   
   /**
    * Project a point P on a line starting at point A, with a normalized
    * direction vector normalizedLineDirection
    * 
    * @param P the point to project
    * @param A starting point of the line
    * @param normalizedLineDirection the direction vector, MUST be normalized
    * @param res the result vector
    */
   public static void GetClosestPointOnTheNormalizedLine( Vec2f P, Vec2f A, Vec2f normalizedLineDirection, Vec2f res ){
      float vecX = P.X - A.X ;
      float vecY = P.Y - A.Y ;
      // dotvalue is the signed distance from A along the line, so points behind A project before
      // A. The result is a true projection only for a unit direction.
      float dotvalue = normalizedLineDirection.X * vecX + normalizedLineDirection.Y * vecY ;
      res.X = A.X + normalizedLineDirection.X * dotvalue ;
      res.Y = A.Y + normalizedLineDirection.Y * dotvalue ;
   }
   
   /**
    * Project a point P on a segment starting from A toward B 
    * 
    * @param P the point to project
    * @param A starting point of the segment
    * @param B ending point of the segment
    * @param ABNormalized the normalized direction vector, 
    * that MUST be equal to (B - A).normalize()
    * @param ABLength the length of the segment, that MUST be
    * equal to (B - A).length() 
    * @param res the result vector
    */
   public static void GetClosestPointOnTheSegment( Vec2f P, Vec2f A, Vec2f B
         , Vec2f ABNormalized, float ABLength
         , Vec2f res ){
      float vecAPx = P.X - A.X ;
      float vecAPy = P.Y - A.Y ;
      float dotvalue = ABNormalized.X * vecAPx + ABNormalized.Y * vecAPy ;
      // A projection before A snaps to A, and one past ABLength snaps to B.
      if( dotvalue < 0.f ){
         res.X = A.X ;
         res.Y = A.Y ;
      } else if( dotvalue > ABLength ){
         res.X = B.X ;
         res.Y = B.Y ;
      } else {
         res.X = A.X + ABNormalized.X * dotvalue ;
         res.Y = A.Y + ABNormalized.Y * dotvalue ;
      }
   }
   
   /**
    * Return true if the points P1 and P2 are strictly on the same side
    * of the line A->B, or false if they are on opposite sides or one
    * of them is on the line
    */
   public static boolean IsOnSameSide( Vec2f P1, Vec2f P2, Vec2f A, Vec2f B ){
      float abx = B.X - A.X ;
      float aby = B.Y - A.Y ;
      float ap1x = P1.X - A.X ;
      float ap1y = P1.Y - A.Y ;
      float ap2x = P2.X - A.X ;
      float ap2y = P2.Y - A.Y ;
      float cp1z = abx * ap1y - aby * ap1x ;
      float cp2z = abx * ap2y - aby * ap2x ;
      // The result is true only when both cross products share a nonzero sign, so a point on the
      // line gives false. Example: A(0,0), B(1,0), P1(0,1) gives 1 and P2(0,-2) gives −2, so
      // false.
      return cp1z * cp2z > 0.f ;
   }
   
   /**
    * Return true if the point P is in the space between two lines O->A1 and O->A2
    * @param O the beginning of the lines
    * @param A1 a point on the first line
    * @param A2 a point on the second line
    */
   public static boolean IsPointBetweenLines( Vec2f P, Vec2f O, Vec2f A1, Vec2f A2 ){
      // true if A1 and P are on the same side considering O->A2 axis,
      // and A2 and P are on the same side considering O->A1 axis
      
      return IsOnSameSide( P, A1, O, A2 ) && IsOnSameSide( P, A2, O, A1 );
   }
   
   /**
    * Return true if the normalized direction vector P is between 
    * the two normalized direction vector A and B
    */
   public static boolean IsPointBetweenOA_OB(float px, float py, float ax, float ay, float bx, float by){
      // Same-side tests with O at the origin: first P and A against line OB, then P and B against
      // line OA. Only signs matter, so lengths do not change the result. P aligned with A or B, or
      // A aligned with B, returns false.
      float cp1z = bx * py - by * px ;
      float cp2z = bx * ay - by * ax ;
      // if (cp1z * cp2z) < 0
      //    if cp1z == 0, O,A and P,B are aligned
      //    if cp2z == 0, O,B and P,A are aligned
      if( cp1z * cp2z <= 0.f ){
         return false ;
      }
      cp1z = ax * py - ay * px ;
      cp2z = ax * by - ay * bx ;
      return cp1z * cp2z > 0.f ;
   }

	
	public static boolean CircleSegmentIntersection(
			Vec2f circlePosition,
			float circleRadius,
			Vec2f A,
			Vec2f B,
			Vec2f intersectionPoint)
	{
		// segmentLength is |B − A|, the value normalize() returns, as the overload expects. A new
		// direction vector is allocated on each call.
		Vec2f ABDirNormalized = B.substractNew(A);
		float segmentLength = ABDirNormalized.normalize();
		return CircleSegmentIntersection(
				circlePosition,
				circleRadius,
				A,
				B,
				ABDirNormalized,
				segmentLength,
				intersectionPoint
				);
	}
	
	public static boolean CircleSegmentIntersection(
			Vec2f circlePosition,
			float circleRadius,
			Vec2f A,
			Vec2f B,
			Vec2f ABDirNormalized,
			float segmentLength,
			Vec2f intersectionPoint)
	{
		float vecAP_X = circlePosition.X - A.X ;
		float vecAP_Y = circlePosition.Y - A.Y ;
		float dotvalue = ABDirNormalized.X * vecAP_X + ABDirNormalized.Y * vecAP_Y ;
		float projectedPoint_X = A.X + ABDirNormalized.X * dotvalue ;
		float projectedPoint_Y = A.Y + ABDirNormalized.Y * dotvalue ;
		float dx = projectedPoint_X - circlePosition.X ;
		float dy = projectedPoint_Y - circlePosition.Y ;
		float projectedPointDist2 = dx*dx + dy*dy ;
		// dist2 ends as the squared distance from the center to the nearest point of the segment:
		// the perpendicular foot when it falls inside, else A or B.
		float dist2 = projectedPointDist2 ;
		if( dotvalue < 0.f ){
			dx = A.X - circlePosition.X ;
			dy = A.Y - circlePosition.Y ;
			dist2 = dx*dx + dy*dy ;
		} else if( dotvalue > segmentLength ){
			dx = B.X - circlePosition.X ;
			dy = B.Y - circlePosition.Y ;
			dist2 = dx*dx + dy*dy ;
		}
		float r2 = circleRadius * circleRadius ;
		// The test is strict, so a segment only tangent to the circle returns false. With
		// intersectionPoint null only this test is made.
		if( dist2 < r2 ){
			if( intersectionPoint == null ){
				return true ;
			}
			// Half chord along the infinite line. projectedPointDist2 ≤ dist2 < r2, so the root
			// argument is positive. Example: center (0,0), radius 5, A(-10,3), B(10,3) give
			// dotvalue 10, foot (0,3) and base 4. The point toward A is (-4,3), which lies on the
			// segment and is returned.
			float base = (float) Math.sqrt( r2 - projectedPointDist2 );
			float intersection1_X = projectedPoint_X - ABDirNormalized.X * base ;
			float intersection1_Y = projectedPoint_Y - ABDirNormalized.Y * base ;
			float va_X = intersection1_X - A.X ;
			float va_Y = intersection1_Y - A.Y ;
			float vb_X = B.X - intersection1_X ;
			float vb_Y = B.Y - intersection1_Y ;
			if( ABDirNormalized.X * va_X + ABDirNormalized.Y * va_Y >= 0.f &&
					ABDirNormalized.X * vb_X + ABDirNormalized.Y * vb_Y >= 0.f ){
				intersectionPoint.set(intersection1_X, intersection1_Y ) ;
				return true ;
			}
			float intersection2_X = projectedPoint_X + ABDirNormalized.X * base ;
			float intersection2_Y = projectedPoint_Y + ABDirNormalized.Y * base ;
			va_X = intersection2_X - A.X ;
			va_Y = intersection2_Y - A.Y ;
			vb_X = B.X - intersection2_X ;
			vb_Y = B.Y - intersection2_Y ;
			if( ABDirNormalized.X * va_X + ABDirNormalized.Y * va_Y >= 0.f &&
					ABDirNormalized.X * vb_X + ABDirNormalized.Y * vb_Y >= 0.f ){
				intersectionPoint.set(intersection2_X, intersection2_Y ) ;
				return true ;
			}
			// Neither crossing lies on the segment, so the whole segment is inside the circle. The
			// crossing nearer the segment's midpoint is returned, a point off the segment.
			float ABCenter_X = (A.X + B.X)*0.5f ;
			float ABCenter_Y = (A.Y + B.Y)*0.5f ;
			dx = intersection1_X - ABCenter_X ;
			dy = intersection1_Y - ABCenter_Y ;
			float dx2 = intersection2_X - ABCenter_X ;
			float dy2 = intersection2_Y - ABCenter_Y ;
			float squareDistToABCenterIntersection1 = dx*dx + dy*dy ;
			float squareDistToABCenterIntersection2 = dx2*dx2 + dy2*dy2 ;
			if( squareDistToABCenterIntersection1 <= squareDistToABCenterIntersection2 ){
				intersectionPoint.set(intersection1_X, intersection1_Y ) ;
			} else {
				intersectionPoint.set(intersection2_X, intersection2_Y ) ;
			}
			return true ;
		}
		return false ;
	}
	
	/**
	 * @param circlePosA the circle center at the beginning of the movement
	 * @param circlePosB the circle center at the end of the movement
	 * @param radius the radius of the circle
	 * @param segmentA the beginning of the segment
	 * @param segmentB the end of the segment
	 * @param segmentABNormalized the normalized direction vector, Should be equal to (B - A).normalize()
	 * @param segmentNormal the normal of the segment, should be equal to the (B - A) normalize and scaled
	 * @param circlePositionAtIntersection the position of the intersection point if the path crosses the segment, else the value is undefined
	 */
	public static boolean IntersectMovingCircleWithSegment(
		Vec2f circlePosA, Vec2f circlePosB, float radius,
		Vec2f segmentA, Vec2f segmentB, Vec2f segmentABNormalized, Vec2f segmentNormal, float segmentABLength,
		Vec2f circlePositionAtIntersection )
	{
		// A radius under 0.001 is treated as a point, so only the path segment is intersected with
		// the segment.
		if( radius < 0.001f ){
			return IntersectingSegments(circlePosA, circlePosB, segmentA, segmentB, circlePositionAtIntersection);
		}
		// From here both circle positions are in a frame at segmentA, with X along
		// segmentABNormalized and Y along segmentNormal. The segment spans X in [0,
		// segmentABLength] at Y = 0. This holds only when segmentNormal is unit length and
		// perpendicular. Both shared scratch vectors are overwritten.
		Vec2f coordinateCircleA = tmpVector0; 
		Vec2f coordinateCircleB = tmpVector1;
		GetPointCoordinateInReference(
			circlePosA,
			segmentA,
			segmentABNormalized,
			segmentNormal,
			coordinateCircleA );
		GetPointCoordinateInReference(
			circlePosB,
			segmentA,
			segmentABNormalized,
			segmentNormal,
			coordinateCircleB );
		
		float radius2 = radius * radius ;
		float circlesMinX, circlesMaxX,circlesMinY,circlesMaxY;
		if( coordinateCircleA.X < coordinateCircleB.X ){
			circlesMinX = coordinateCircleA.X ;
			circlesMaxX = coordinateCircleB.X ;
		} else {
			circlesMinX = coordinateCircleB.X ;
			circlesMaxX = coordinateCircleA.X ;
		}

		if( coordinateCircleA.Y < coordinateCircleB.Y ){
			circlesMinY = coordinateCircleA.Y ;
			circlesMaxY = coordinateCircleB.Y ;
		} else {
			circlesMinY = coordinateCircleB.Y ;
			circlesMaxY = coordinateCircleA.Y ;
		}
		
		//check for empty bounding box intersection
		//outside of segment X bound
		if( circlesMaxX + radius < 0.f ){
			return false ;
		}
		if( circlesMinX - radius > segmentABLength ){
			return false ;
		}
		//outside segment Y bound
		if( circlesMaxY + radius < 0.f ){
			return false ;
		}
		if( circlesMinY - radius > 0.f ){
			return false ;
		}
		/*
		 * The two circle's bounding box covers or intersects the segment
		 */
		float dx2 = coordinateCircleA.X * coordinateCircleA.X ;
		// The start position already touches the segment (either end, or the span between them),
		// so circlePosA itself is reported.
		float dy2 = coordinateCircleA.Y * coordinateCircleA.Y ;
		//Check if the beginning of the segment is in the circle A
		if( dx2 + dy2 < radius2 ){
			circlePositionAtIntersection.set( circlePosA ) ;
			return true ;
		}
		//Check if the end of the segment is in the circle A
		dx2 = coordinateCircleA.X - segmentABLength ;
		if( dx2 * dx2 + dy2 < radius2 ){
			circlePositionAtIntersection.set( circlePosA ) ;
			return true ;
		}
		//check if the circle A crosses the segment between its ends
		if( coordinateCircleA.X > 0.f && coordinateCircleA.X < segmentABLength &&
		    Math.abs( coordinateCircleA.Y ) < radius ){
			circlePositionAtIntersection.set( circlePosA ) ;
			return true ;
		}
		/*
		 * Check no horizontal,vertical or point
		 */
		float diffY = coordinateCircleB.Y - coordinateCircleA.Y ;
		float diffX = coordinateCircleB.X - coordinateCircleA.X ;

		// Movement parallel to the segment. r is the half chord of the circle at height |A.Y|, and
		// the contact X is A.X clamped to [−r, length + r]. Example: radius 2, |A.Y| 1.2 gives
		// ratio 0.6 and r = 2·√(1 − 0.36) = 1.6.
		if( Math.abs(diffY) < 0.001f ){
			/*
			 * Check the horizontal intersection between A and B
			 */
			float r = radius ;
			float absy = Math.abs(coordinateCircleA.Y) ;
			if( absy > 0.001f ){
				/*
				 * Circle A is not centered on the segment axis.
				 * Compute the half chord of the circle at the distance absy
				 * from its center.
				 */
				float ratio = absy / radius ;
				if( ratio >= 1.f ){
					/*
					 * exit just to prevent Math.sqrt(negative value,NaN)
					 * At this point it should have a position equal or very near of 1.0
					 * meaning the circle touch just a little the axis Y
					 */
					return false ;
				}
				/*
				 * Calculate the radius corresponding to this intersect diameter
				 */
				r = (float) Math.sqrt( 1.0 - ratio * ratio ) ;
				if( Float.isNaN(r) ){
				   return false ;
				}
				r *= radius ;
			}
			float intX = coordinateCircleA.X ;
			float intY = coordinateCircleA.Y ;
			float intXCircle0 = Common.Clamp( intX, 0.f-r, segmentABLength+r);
			// The clamped X must lie between the path's start and end X, or the moving circle
			// never reaches the segment.
			if(intXCircle0 < coordinateCircleA.X && intXCircle0 < coordinateCircleB.X ){
			   return false ;
			}
			if(intXCircle0 > coordinateCircleA.X && intXCircle0 > coordinateCircleB.X ){
			   return false ;
			}

			circlePositionAtIntersection.setScaledV0PlusScaledV1(intXCircle0, segmentABNormalized, intY, segmentNormal ) ;
			circlePositionAtIntersection.add( segmentA ) ;
			return true ;
		}
		// Movement perpendicular to the segment. The contact is placed at A.X with Y = ±radius on
		// A's side; a center exactly on the axis takes the negative side.
		if( Math.abs(diffX) < 0.001f ){
			/*
			 * The movement is perpendicular to the segment:
			 * the circle is placed touching the segment axis on the side of circle A.
			 */
			float intX = coordinateCircleA.X ;
			float intY ;
			if( coordinateCircleA.Y > 0.f ){
				intY = radius ;
			} else {
				intY = -radius ;
			}
			circlePositionAtIntersection.setScaledV0PlusScaledV1(intX, segmentABNormalized, intY, segmentNormal ) ;
			circlePositionAtIntersection.add( segmentA ) ;
			return true ;
		}
		/*
		 * The circle A and B are placed differently than horizontal and vertical alignement.
		 * The minimum bounding box is intersecting the segment.
		 * The position of the circles A and B are not inside the segment.
		 */
		/*
		 * calculate the equation of the line passing by the circle A and B.
		 * Y = A.X + b
		 * (Y2-Y1) = A*(X2-X1) => A = (Y2-Y1)/(X2-X1)
		 * Y1 = A.X1 + b
		 * b = Y1 - A.X1
		 * Y = A.X + b
		 */
		float slope = diffY / diffX ;
		// The path line is y = slope·x + yinterpret in the segment frame. |diffX| is at least
		// 0.001 here, so the division is defined.
		float yinterpret = coordinateCircleA.Y - coordinateCircleA.X * slope ;
		/*
		 * calculate the intersection of the path with the line parallel to the segment
		 * at a distance radius, on the side of circle A
		 */
		{
			float intX, intY ;
			float intXCircle0 ;
			if( coordinateCircleA.Y > 0.f ){
				intY = radius ;
			} else {
				intY = -radius ;
			}
			// Where the path crosses the parallel line at distance radius on A's side, kept only
			// inside the path's box and the segment's span. Example: radius 1, A(0,5), B(4,-3) gives slope −2, yinterpret
			// 5, intY 1 and intX (1 − 5)/−2 = 2, so the center at contact is (2,1) in the frame.
			intXCircle0 = (intY - yinterpret)/slope ;
			if( intXCircle0 >= circlesMinX && 
				intXCircle0 <= circlesMaxX &&
				intXCircle0 >= 0.f &&
				intXCircle0 <= segmentABLength &&
				intY >= circlesMinY &&
				intY <= circlesMaxY ){
				circlePositionAtIntersection.setScaledV0PlusScaledV1(intXCircle0, segmentABNormalized, intY, segmentNormal ) ;
				circlePositionAtIntersection.add( segmentA ) ;
				return true ;
			}
		}

		// Check if the circle B intersects the segment
		dx2 = coordinateCircleB.X * coordinateCircleB.X ;
		dy2 = coordinateCircleB.Y * coordinateCircleB.Y ;
		if( dx2 + dy2 < radius2 ){
			circlePositionAtIntersection.set( circlePosB ) ;
			return true ;
		}
		dx2 = coordinateCircleB.X - segmentABLength ;
		if( dx2 * dx2 + dy2 < radius2 ){
			circlePositionAtIntersection.set( circlePosB ) ;
			return true ;
		}
		if( coordinateCircleB.X > 0.f && coordinateCircleB.X < segmentABLength &&
				Math.abs( coordinateCircleB.Y ) < radius ){
			circlePositionAtIntersection.set( circlePosB ) ;
			return true ;
		}
		return false ;
	}
	
	
	/**
	 * Return P coordinate in the system open at origin with X and Y axis
	 * The values returned are the projection coordinate on both axis 
	 */
	public static void GetPointCoordinateInReference(
		Vec2f P,
		Vec2f origin,
		Vec2f axisNormalizedX,
		Vec2f axisNormalizedY,
		Vec2f result )
	{
		// result is (dot(OP, axisX), dot(OP, axisY)). opX and opY are read first, so result may be
		// P.
		float opX = P.X - origin.X ;
		float opY = P.Y - origin.Y ;
		result.X = axisNormalizedX.X*opX + axisNormalizedX.Y*opY ;
		result.Y = axisNormalizedY.X*opX + axisNormalizedY.Y*opY ;
	}
	
	public static boolean IntersectingSegments(Vec2f a1, Vec2f a2, Vec2f b1, Vec2f b2, Vec2f intersectionPoint)
	{
		// u_b is the cross product of both directions, and ua, ub are the parameters along a and
		// b. Example: a (0,0)→(2,2) and b (0,2)→(2,0) give u_b −8 and ua_t = ub_t = −4. So ua = ub
		// = 0.5, giving the point (1,1).
		float u_b    = (b2.Y-b1.Y)*(a2.X - a1.X) - (b2.X-b1.X)*(a2.Y-a1.Y);
		float ua_t   = (b2.X-b1.X)*(a1.Y-b1.Y)   - (b2.Y-b1.Y)*(a1.X-b1.X);
		float ub_t   = (a2.X-a1.X)*(a1.Y-b1.Y)   - (a2.Y-a1.Y)*(a1.X-b1.X);
		
		// The bound is absolute while u_b grows with both lengths, so very short segments can be
		// taken as parallel. Collinear overlapping segments also return false.
		if (Math.abs(u_b) <= 0.0000005f )
		{
			// Parallel
			return false;
		}
		else
		{
			float u_b_inv = 1.f/u_b;
			float ua = ua_t * u_b_inv;
			float ub = ub_t * u_b_inv;
	
		    // Bounds are inclusive, so segments touching at an end count as intersecting.
		    if ((0 <= ua && ua <= 1) && (0 <= ub && ub <= 1)) 
		    {
		    	if( intersectionPoint != null )
		    	{
		    		intersectionPoint.X = a1.X + (a2.X-a1.X)*ua ;
		    		intersectionPoint.Y = a1.Y + (a2.Y-a1.Y)*ua ;
		    	}
		        return true;
		    }
		    else
		    {
		    	return false;
		    }
		}
	}	
	
	/**
	 * Like IntersectingSegments without range limits, so any non-parallel pair intersects.
	 * intersectionPoint may be null.
	 */
	public static boolean IntersectingLines(Vec2f a1, Vec2f a2, Vec2f b1, Vec2f b2, Vec2f intersectionPoint)
	{
		float u_b = (b2.Y-b1.Y)*(a2.X-a1.X) - (b2.X-b1.X)*(a2.Y-a1.Y);
		if (Math.abs(u_b) <= 0.0000005f )
		{
			// Parallel
			return false;
		}
		else
		{
			if( intersectionPoint != null )
			{
				float ua_t = (b2.X-b1.X)*(a1.Y-b1.Y) - (b2.Y-b1.Y)*(a1.X-b1.X);
				float ua = ua_t / u_b;
				intersectionPoint.X = a1.X + (a2.X-a1.X)*ua ;
				intersectionPoint.Y = a1.Y + (a2.Y-a1.Y)*ua ;
			}
			return true;
		}
	}

	/**
	 * Quadrants are numbered counterclockwise from the upper right: 0 (x ≥, y ≥), 1 (x <, y ≥), 2
	 * (x <, y <), 3 (x ≥, y <). Points on an axis through Origin go to the right or upper side.
	 * pointInPolygon relies on this order for its (q + 1) & 3 steps.
	 */
	public static int whichQuadrant( Vec2f Origin, Vec2f P )
	{
		int Quadrant;

		if (P.X < Origin.X) {
			if (P.Y < Origin.Y) {
				Quadrant = 2;
			} else {
				Quadrant = 1;
			}
		} else {
			if (P.Y < Origin.Y) {
				Quadrant = 3;
			} else {
				Quadrant = 0;
			}
		}
		return(Quadrant);
	}
	
	/**
	 * Check if a point is inside a polygon, using a winding counter.
	 * 
	 * <ul>
	 * <li>The value of the wind counter is incremented for every 
	 * polygon's edge that turns around the point in one direction,</li>
	 * <li>and decremented for every edge that turns in the 
	 * reverse direction.</li>
	 * </ul>
	 * 
	 * @param P the point to check to know if it's inside the polygon or not.
	 * @param polygon
	 * 
	 * @return true if the wind counter is not zero, meaning the point P is inside the polygon.
	 */
	public static boolean pointInPolygon(Vec2f P, ArrayList<Vec2f> polygon)
	{
		int wind = 0;
		
		int vertexCount = polygon.size();
		// The edge from the last vertex back to the first closes the polygon. An empty list makes
		// get(-1) throw.
		Vec2f previousPoint = polygon.get(vertexCount - 1);
		int previousQuadrant = whichQuadrant(P, previousPoint);
		for (int i = 0; i < vertexCount; i++)
		{
			Vec2f currentPoint = polygon.get(i);
			int currentQuadrant = whichQuadrant(P, currentPoint);
			if (previousQuadrant == currentQuadrant)
			{
				// do nothing
			}
			else if (((previousQuadrant + 1) & 3) == currentQuadrant)
			{
				// next quadrant
				wind += 1;
			} 
			else if ((((currentQuadrant + 1) & 3) == previousQuadrant))
			{
				// previous quadrant
				wind -= 1;
			}
			else
			{
				// opposite quadrant 
				float a = previousPoint.Y - currentPoint.Y;
				// The edge jumps to the opposite quadrant. The sign of the cross product of the
				// edge with the vector to P tells whether it passed P counterclockwise (+2) or
				// clockwise (−2). One full counterclockwise turn around P sums to 4.
				a *= P.X - previousPoint.X;
				float b = previousPoint.X - currentPoint.X;
				a += b * previousPoint.Y;
				b *= P.Y;
				// side of point P relative to the P_previous->P_current edge
				if (a > b)
				{
					wind += 2;
				}
				else
				{
					wind -= 2;
				}
			}
			previousPoint = currentPoint;
			previousQuadrant = currentQuadrant;
		}
		// Nonzero rule: any net winding, in either orientation, counts as inside.
		return wind != 0;
	}
	
	/**
	 * Node of a circular list over polygon indexes. m_previousVertexIndex and m_nextVertexIndex
	 * link the remaining vertices, m_angle is the interior angle in [0, 2π], and Float.MAX_VALUE
	 * marks a vertex that is not to be clipped until a neighbor changes.
	 */
	static class TriangulateVertexInformation
	{
		public TriangulateVertexInformation() {}
		public TriangulateVertexInformation( TriangulateVertexInformation vi )
		{
			this.m_vertexIndex = vi.m_vertexIndex;
			this.m_previousVertexIndex = vi.m_previousVertexIndex;
			this.m_nextVertexIndex = vi.m_nextVertexIndex;
			this.m_angle = vi.m_angle;
		}
		public void Reset()
		{
			m_vertexIndex = 0;
			m_previousVertexIndex = 0;
			m_nextVertexIndex = 0;
			m_angle = 0.f;
		}
		public int m_vertexIndex = 0;
		public int m_previousVertexIndex = 0;
		public int m_nextVertexIndex = 0;
		public float m_angle = 0.f;
		
	}

	/** <p>Triangulate a simple polygon, simple meaning not-self-intersecting polygon.
	 * <p>The triangulation connect each vertice of the polygon with two triangle
	 * sides, except for the border edge that already connect vertice and only need
	 * one triangle side. 
	 * 
	 * @param polygon the polygon to triangularize
	 * @return the list of triangle vertex indexes, three per triangle,
	 * or null if the triangulation has failed.
	 * It fails if the polygon has less than 3 vertices or is "numerically" flat.
	 */
	public static ArrayList<Integer> triangulateSimpleClosedPolygon(ArrayList<Vec2f> polygon)
    {
		// Ear clipping: the remaining vertex with the smallest interior angle is cut off first.
		// Indexes are positions in polygon, three per triangle, ordered (previous, vertex, next).
		ArrayList<Integer> trianglesIndexes = new ArrayList<Integer>();
		ArrayList<TriangulateVertexInformation> listVertexInfo = new ArrayList<TriangulateVertexInformation>();
		
		boolean needToCheckPolygonSide = true;
		boolean angleRotationTrigonometrique = true;
		
		final int countVertices = polygon.size();
		if (countVertices < 3)
		{
			trianglesIndexes = null;
		}
		else if (countVertices == 3)
		{
			// Exactly three vertices are returned as one triangle without any check.
			trianglesIndexes.add(0);
			trianglesIndexes.add(1);
			trianglesIndexes.add(2);
		}
		else
		{
			Vec2f v1 = new Vec2f();
			Vec2f v2 = new Vec2f();
			for (int i = 0; i < countVertices; ++i)
			{
				TriangulateVertexInformation vi = new TriangulateVertexInformation();
				vi.m_vertexIndex = i;
				vi.m_nextVertexIndex = i + 1 == countVertices ? 0 : i + 1;
				vi.m_previousVertexIndex = i - 1 < 0 ? countVertices - 1 : i - 1;
				// An edge shorter than 0.001, such as a repeated consecutive vertex, makes the
				// whole triangulation fail.
				v1.substract(polygon.get(vi.m_previousVertexIndex), polygon.get(vi.m_vertexIndex));
				v2.substract(polygon.get(vi.m_nextVertexIndex), polygon.get(vi.m_vertexIndex));
				//TODO should probably skip to the next vertex
				//TODO Should also tidy the polygon before calculating the triangles.
				if (v1.normalize() < 0.001f || v2.normalize() < 0.001f) 
				{
					return null;// triangulation error, the triangulation is just not absolutly perfect,
				}
				// If the dot of two unit vectors rounds outside [-1, 1], acos returns NaN and the
				// whole triangulation fails. acos only yields [0, π], so reflex corners are
				// corrected below.
				float angle = (float) Math.acos(v1.dot(v2));
				if (Float.isNaN(angle) )
				{
				   return null ;
				}
				//if the polygon is concave the side for triangulation change 
				//sens depending on the local side of inner/exterior part of the poly.
				if (needToCheckPolygonSide)
				{
					// find if the inner part of the polygon is on the left or right of the vector v1,v2
					// for that, check pX +- [p1, p2] * 0.01
					if (angle < 3.1101668f)
					{
						// Probes sit at vertex ± 0.01·(v1+v2) on the bisector. |v1+v2| =
						// 2·cos(angle/2), so near π the probes collapse onto the vertex, and such
						// vertices are skipped by the test above. The 0.01 offset is absolute,
						// whatever the polygon's size.
						Vec2f bisectil = new Vec2f();
						bisectil.add(v1, v2);
						bisectil.scale(0.01f);
						Vec2f p1 = new Vec2f();
						p1.add(polygon.get(vi.m_vertexIndex), bisectil);
						Vec2f p2 = new Vec2f();
						p2.substract(polygon.get(vi.m_vertexIndex), bisectil);
						boolean isInPolygonIn = Geometry2D.pointInPolygon(p1, polygon);
						boolean isInPolygonOut = Geometry2D.pointInPolygon(p2, polygon);
						if (isInPolygonIn != isInPolygonOut)
						{
							needToCheckPolygonSide = false;
							// Probe p1 outside means the corner is reflex, so the angle becomes 2π
							// − angle and the bisector is turned to point inside.
							if (!isInPolygonIn)
							{
								angle = (float) (2 * Math.PI) - angle;
								bisectil.negate();
							}
							// v2 is turned clockwise. Its sign against the inward bisector sets
							// the polygon orientation used for all later vertices through
							// angleRotationTrigonometrique.
							Vec2f v2Rotated = new Vec2f(v2.Y, -v2.X);
							if (bisectil.dot(v2Rotated) < 0.f)
							{
								angleRotationTrigonometrique = false;
							}
						}
					}
				}
				else
				{
					// The incoming edge is turned by the fixed orientation; when the outgoing edge
					// heads to the other side, the corner is reflex. Vertices handled before the
					// orientation was found keep the raw acos angle.
					Vec2f previousV2 = new Vec2f();
					previousV2.substract(polygon.get(vi.m_vertexIndex), polygon.get(vi.m_previousVertexIndex));
					Vec2f previousV2Rotated = new Vec2f();
					if (angleRotationTrigonometrique)
					{
						previousV2Rotated.set(previousV2.Y, -previousV2.X);
					}
					else {
						previousV2Rotated.set(-previousV2.Y, previousV2.X);
					}
					if (v2.dot(previousV2Rotated) < 0.f)
					{
						angle = (float) (2 * Math.PI) - angle;
					}
				}
				
				vi.m_angle = angle;
				listVertexInfo.add(vi);
			}
			// the inner side of the polygon could not be found.
			if (needToCheckPolygonSide)
			{
				// No vertex gave probes on both sides, so the inside could not be located.
				return null;// triangulation error, the triangulation is just not absolutly perfect,
			}
			while (true)
			{
				final int countVertexLeft = listVertexInfo.size();
				if (countVertexLeft == 3)
				{
					//The last triangle is remaining.
					TriangulateVertexInformation vi = listVertexInfo.get(0);
					// With three nodes left, node 0 and its links give the final triangle.
					trianglesIndexes.add(vi.m_previousVertexIndex);
					trianglesIndexes.add(vi.m_vertexIndex);
					trianglesIndexes.add(vi.m_nextVertexIndex);
					break;
				}
				else
				{
					// Starting at 2π means vertices at 2π or marked Float.MAX_VALUE are never
					// picked, and when all are marked the result is null. Every pass either clips
					// a vertex or marks one. Clipping recomputes both neighbors' angles, so marked
					// vertices can become candidates again.
					float smallestAngle = (float) (2 * Math.PI);
					TriangulateVertexInformation vertexToClose = null;
					int indexVertexToClose = -1;
					for (int i = 0; i < countVertexLeft; i++)
					{
						TriangulateVertexInformation tmpVertex = listVertexInfo.get(i);
						if (tmpVertex.m_angle < smallestAngle)
						{
							vertexToClose = tmpVertex;
							indexVertexToClose = i;
							smallestAngle = tmpVertex.m_angle;
						}
					}
					if (vertexToClose == null)
					{
						return null;// triangulation error, the triangulation is just not absolutly perfect,
					}
					else
					{
						Vec2f P0 = polygon.get(vertexToClose.m_vertexIndex);
						Vec2f P_previous = polygon.get(vertexToClose.m_previousVertexIndex);
						Vec2f P_next = polygon.get(vertexToClose.m_nextVertexIndex);
						Vec2f PI = new Vec2f((P0.X + P_previous.X + P_next.X) / 3, (P0.Y + P_previous.Y + P_next.Y) / 3);
						boolean bcontains = false;
						
						// A centroid outside the polygon means the triangle lies outside it, as
						// around a reflex corner.
						if(pointInPolygon(PI, polygon) == false)
						{
							vertexToClose.m_angle = Float.MAX_VALUE;
							continue;
						}
						// Every original vertex is tested, including ones already clipped, except
						// the triangle's own three.
						for (int i = 0; i < countVertices; i++)
						{
							if (i != vertexToClose.m_vertexIndex && i != vertexToClose.m_previousVertexIndex && i != vertexToClose.m_nextVertexIndex)
							{
								if (isPointInsideTriangle(polygon.get(i), P0, P_previous, P_next))
								{
									bcontains = true;
									break;
								}
							}
						}
						if (bcontains == false)
						{
							boolean bintersect = false;
							// check if the triangle is not crossing the polygon.
							// ensure that each edge of this triangle are not crossing an edge of the polygon.
							for (int previousIndex = countVertices - 1, currentIndex = 0; currentIndex < countVertices; previousIndex = currentIndex, ++currentIndex)
							{
								// Only the new diagonal P_previous→P_next is tested, against
								// polygon edges not ending at its two ends. Touching counts as
								// crossing because the bounds in IntersectingSegments are
								// inclusive.
								if (previousIndex != vertexToClose.m_previousVertexIndex &&
									previousIndex != vertexToClose.m_nextVertexIndex &&
									currentIndex != vertexToClose.m_previousVertexIndex &&
									currentIndex != vertexToClose.m_nextVertexIndex)
								{
									if (IntersectingSegments(P_previous, P_next, polygon.get(previousIndex), polygon.get(currentIndex), null))
									{
										bintersect = true;
										break;
									}
								}
							}
							if (bintersect)
							{
								//De-activate this vertex for triangulation
								vertexToClose.m_angle = Float.MAX_VALUE;
								continue;
							}
							trianglesIndexes.add(vertexToClose.m_previousVertexIndex);
							trianglesIndexes.add(vertexToClose.m_vertexIndex);
							trianglesIndexes.add(vertexToClose.m_nextVertexIndex);

							//Remove this vertex from the list
							//only need to change the link from the previous vertex to the next vertex

							TriangulateVertexInformation previousVI;
							// The list is kept in polygon order and removal keeps that order, so
							// list neighbors (wrapping at both ends) are the linked neighbors.
							if (indexVertexToClose == 0)
								previousVI = listVertexInfo.get(countVertexLeft - 1);
							else
								previousVI = listVertexInfo.get(indexVertexToClose - 1);
							TriangulateVertexInformation nextVI;
							if (indexVertexToClose == countVertexLeft - 1)
								nextVI = listVertexInfo.get(0);
							else
								nextVI = listVertexInfo.get(indexVertexToClose + 1);
							//Repair the angle of both the previous and next vertex.
							previousVI.m_nextVertexIndex = nextVI.m_vertexIndex;
							nextVI.m_previousVertexIndex = previousVI.m_vertexIndex;

							// Both neighbors get new angles from their new links, with the same
							// reflex correction as the first pass. The clipped node is removed
							// only after this, while indexVertexToClose still points to it.
							v1.substract(polygon.get(previousVI.m_previousVertexIndex), polygon.get(previousVI.m_vertexIndex));
							v2.substract(polygon.get(previousVI.m_nextVertexIndex), polygon.get(previousVI.m_vertexIndex));
							//the polygon is not simple no triangulation.
							//TODO fix the polygon, for now give up
							if (v1.normalize() < 0.001f || v2.normalize() < 0.001f)
							{
								return null;// triangulation error, the triangulation is just not absolutly perfect,
							}
							float angle = (float) Math.acos(v1.dot(v2));
                     if( Float.isNaN(angle) ){
	                     return null ;
                     }
							Vec2f previousV2 = new Vec2f();
							previousV2.substract(polygon.get(previousVI.m_vertexIndex), polygon.get(previousVI.m_previousVertexIndex));
							Vec2f previousV2Rotated = new Vec2f();
							if (angleRotationTrigonometrique)
							{
								previousV2Rotated.set(previousV2.Y, -previousV2.X);
							}
							else {
								previousV2Rotated.set(-previousV2.Y, previousV2.X);
							}
							if (v2.dot(previousV2Rotated) < 0.f)
							{
								angle = (float) (2 * Math.PI) - angle;
							}
							previousVI.m_angle = angle;
							//angle of next vertex
							v1.substract(polygon.get(nextVI.m_previousVertexIndex), polygon.get(nextVI.m_vertexIndex));
							v2.substract(polygon.get(nextVI.m_nextVertexIndex), polygon.get(nextVI.m_vertexIndex));
							//the polygon is not simple no triangulation.
							//TODO fix the polygon
							if (v1.normalize() < 0.001f || v2.normalize() < 0.001f) 
							{
								return null;// triangulation error, the triangulation is just not absolutly perfect,
							}
							angle = (float) Math.acos(v1.dot(v2));
                     if( Float.isNaN(angle) ){
	                     return null ;
                     }
							previousV2.substract(polygon.get(nextVI.m_vertexIndex), polygon.get(nextVI.m_previousVertexIndex));
							if (angleRotationTrigonometrique)
							{
								previousV2Rotated.set(previousV2.Y, -previousV2.X);
							}
							else {
								previousV2Rotated.set(-previousV2.Y, previousV2.X);
							}
							if (v2.dot(previousV2Rotated) < 0.f)
							{
								angle = (float) (2 * Math.PI) - angle;
							}
							nextVI.m_angle = angle;
							listVertexInfo.remove(indexVertexToClose);
						}
						else
						{
							//Another polygon vertex lies in this triangle, de-activate this vertex
							vertexToClose.m_angle = Float.MAX_VALUE;
						}
					}
				}
			}
		}
		return trianglesIndexes;
	}
	


}
