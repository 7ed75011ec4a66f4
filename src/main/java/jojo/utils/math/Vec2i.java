/*
 * Mutable 2D int vector with the same add, subtract, scale and combine operations as the float
 * vector, with void methods that overwrite this and ...New methods that return a fresh vector.
 * Arithmetic is plain Java int arithmetic, so products wrap on overflow and division truncates
 * toward zero; only length and distance return float.
 */
package jojo.utils.math;

public class Vec2i {

		/**
		 * Shared instances with public mutable fields; mutating them changes them for every user.
		 */
		public static final Vec2i XVector = new Vec2i(1, 0);
		public static final Vec2i YVector = new Vec2i(0, 1);
		public static final Vec2i ZeroVector = new Vec2i(0, 0);

		/**
		 * Vector component on the 1st axis
		 */
		public int X;

		/**
		 * Vector component on the 2nd axis
		 */
		public int Y;

		public Vec2i() {
			this(0, 0);
		}
		/**
		 * Construit un vecteur à deux dimenssions. 
		 * Tout les axes sont égaux à la valeur donné
		 */
		public Vec2i(int value) {
			this(value, value);
		}

		public Vec2i(int x, int y) {
			this.X = x;
			this.Y = y;
		}

		public Vec2i(Vec2i vec) {

			this.X = vec.X;
			this.Y = vec.Y;
		}

		static Vec2i clone(Vec2i vec) {
			return new Vec2i(vec);
		}

		public void set(int x, int y) {
			this.X = x;
			this.Y = y;
		}

		public void set(Vec2i vec) {

			this.X = vec.X;
			this.Y = vec.Y;
		}

		public void setOpposite(Vec2i vec) {
			this.X = -vec.X;
			this.Y = -vec.Y;
		}

		public Vec2i addNew(Vec2i vec) {
			return new Vec2i(this.X + vec.X, this.Y + vec.Y);
		}

		public void add(Vec2i vec) {
			this.X += vec.X;
			this.Y += vec.Y;
		}

		public Vec2i substractNew(Vec2i vec) {
			return new Vec2i(this.X - vec.X, this.Y - vec.Y);
		}

		public void substract(Vec2i vec) {
			this.X -= vec.X;
			this.Y -= vec.Y;
		}
		
		public void substract(int x, int y) {
			this.X -= x;
			this.Y -= y;
		}

		/**
		 * Each component is divided in int; (7,-7) divided by (2,2) gives (3,-3), and a zero
		 * divisor component throws ArithmeticException.
		 */
		public void divide(Vec2i vec) {
			this.X /= vec.X;
			this.Y /= vec.Y;
		}

		public void divide(int scalar) {
			this.X /= scalar;
			this.Y /= scalar;
		}

		public Vec2i multiplyNew(int scalar){
	    	return new Vec2i(this.X* scalar, this.Y* scalar);
	    }

		/**
		 * Gives the same result as multiplyNew.
		 */
		public Vec2i scaleNew(int scalar){
	    	return new Vec2i(this.X* scalar, this.Y* scalar);
	    }

		public void multiply(Vec2i vec) {
			this.X *= vec.X;
			this.Y *= vec.Y;
		}

		public void multiply(int scalar) {
			this.X *= scalar;
			this.Y *= scalar;
		}

		public void scale(int scalar) {
			this.X *= scalar;
			this.Y *= scalar;
		}

		public int dot(Vec2i vec) {
			return this.X * vec.X + this.Y * vec.Y;
		}

		/**
		 * Squares are summed in int, so a component with magnitude above 46340 already overflows.
		 */
		public int length2() {
			return (this.X * this.X + this.Y * this.Y);
		}

		/**
		 * Widens to double before squaring, so unlike length2 it does not overflow; (3,4) gives 5.
		 */
		public float length() {
			double dx = (double) this.X;
			double dy = (double) this.Y;
			return (float) Math.sqrt(dx * dx + dy * dy);
		}

		public int distance2(Vec2i vec) {
			int dx = (int) vec.X - this.X;
			int dy = (int) vec.Y - this.Y;
			return dx * dx + dy * dy;
		}

		public float distance(Vec2i vec) {
			// dx*dx + dy*dy is still summed in int before Math.sqrt, so large offsets wrap before
			// the root is taken.
			int dx = (int) vec.X - this.X;
			int dy = (int) vec.Y - this.Y;
			return (float) Math.sqrt(dx * dx + dy * dy);
		}

		public void negate() {
			this.X = -this.X;
			this.Y = -this.Y;
		}

		public Vec2i negateNew() {

			return new Vec2i(-this.X, -this.Y);
	
		}

		public void setV0MinusV1(Vec2i V0, Vec2i V1){

			this.X = V0.X - V1.X;
			this.Y = V0.Y - V1.Y;
		}

		public void setV0PlusV1(Vec2i V0, Vec2i V1){

			this.X = V0.X + V1.X;
			this.Y = V0.Y + V1.Y;
		}

		public void setV0PlusScaledV1(Vec2i V0, int scalar, Vec2i V1){

			// this may be V0 or V1, since each component reads its inputs before writing.
			this.X = V0.X + V1.X * scalar;
			this.Y = V0.Y + V1.Y * scalar;
		}
		
		public void setScaledV0PlusScaledV1(int scalar0, Vec2i V0, int scalar1, Vec2i V1){

			this.X = V0.X * scalar0 + V1.X * scalar1;
			this.Y = V0.Y * scalar0 + V1.Y * scalar1;
		}

		/**ajoute self+(vector * scalar)*/
		public void addScaledVector(int scalar, Vec2i vector) {

			this.X += vector.X* scalar;
			this.Y += vector.Y* scalar;
		}
		
		public Vec2i addScaledVectorNew(int scalar, Vec2i vector) {

			return new Vec2i(this.X + vector.X* scalar, this.Y + vector.Y* scalar);
		}

		/**set self le vecteur scale*/
		public void setScaledVector(int scalar, Vec2i vector) {

			this.X = vector.X * scalar;
			this.Y = vector.Y * scalar;
		}
		
		/**sets self to -vector*/
		public void negate(Vec2i vector) {
			
			this.X = -vector.X;
			this.Y = -vector.Y;
		}
	} // fin class Vec2i
