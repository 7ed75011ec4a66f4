/*
 * Mutable 2D float vector with public X and Y components. Several operations come in two forms: a
 * void method that overwrites this (or sets it from its arguments) and a ...New method that
 * returns a fresh vector and leaves this unchanged. Lengths go through double before the square
 * root while distances stay in float, and angles come from Math.acos in radians.
 */
package jojo.utils.math;

public class Vec2f {

		/**
		 * These shared constants have public mutable components, so calling a mutating method on
		 * them changes them for every user.
		 */
		public static final Vec2f XVector = new Vec2f(1.0f, 0.0f);
		public static final Vec2f YVector = new Vec2f(0.0f, 1.0f);
		public static final Vec2f ZeroVector = new Vec2f(0.0f, 0.0f);

		/**
		 * Vector component on the 1st axis
		 */
		public float X;

		/**
		 * Vector component on the 2nd axis
		 */
		public float Y;

		public Vec2f() {
			this(0.0f, 0.0f);
		}
		/**
		 * Construit un vecteur à deux dimenssions. 
		 * Tout les axes sont égaux à la valeur donné
		 */
		public Vec2f(float value) {
			this(value, value);
		}

		public Vec2f(float x, float y) {
			this.X = x;
			this.Y = y;
		}

		public Vec2f(Vec2f vec) {

			this.X = vec.X;
			this.Y = vec.Y;
		}

		static Vec2f clone(Vec2f vec) {
			return new Vec2f(vec);
		}
		
		public boolean isEquals(Vec2f v) {
			return this.X == v.X && this.Y == v.Y;
		}

		public void set(float x, float y) {
			this.X = x;
			this.Y = y;
		}

		public void set(Vec2f vec) {

			this.X = vec.X;
			this.Y = vec.Y;
		}

		public void setOpposite(Vec2f vec) {
			this.X = -vec.X;
			this.Y = -vec.Y;
		}

		public Vec2f addNew(Vec2f vec) {
			return new Vec2f(this.X + vec.X, this.Y + vec.Y);
		}
		
		public void add(float x, float y) {
			this.X += x;
			this.Y += y;
		}

		public void add(Vec2f vec) {
			this.X += vec.X;
			this.Y += vec.Y;
		}
		
		/**sets this vector to v1+v2*/
		public void add(Vec2f v1, Vec2f v2){
			this.X = v1.X + v2.X;
			this.Y = v1.Y + v2.Y;
		}

		public Vec2f substractNew(Vec2f vec) {
			return new Vec2f(this.X - vec.X, this.Y - vec.Y);
		}

		/**sets this vector to v1-v2*/
		public void substract(Vec2f v1, Vec2f v2){
			this.X = v1.X - v2.X;
			this.Y = v1.Y - v2.Y;
		}

		public void substract(Vec2f vec) {
			this.X -= vec.X;
			this.Y -= vec.Y;
		}
		
		public void substract(float x, float y) {
			this.X -= x;
			this.Y -= y;
		}

		public void divide(Vec2f vec) {
			this.X /= vec.X;
			this.Y /= vec.Y;
		}

		public void divide(float scalar) {
			this.X /= scalar;
			this.Y /= scalar;
		}

		public Vec2f multiplyNew(float scalar){
	    	return new Vec2f(this.X* scalar, this.Y* scalar);
	    }

		/**
		 * Gives the same result as multiplyNew.
		 */
		public Vec2f scaleNew(float scalar){
	    	return new Vec2f(this.X* scalar, this.Y* scalar);
	    }

		public void multiply(Vec2f vec) {
			this.X *= vec.X;
			this.Y *= vec.Y;
		}

		public void multiply(float scalar) {
			this.X *= scalar;
			this.Y *= scalar;
		}

		public void scale(float scalar) {
			this.X *= scalar;
			this.Y *= scalar;
		}

		public float dot(Vec2f vec) {
			return this.X * vec.X + this.Y * vec.Y;
		}

		public float length2() {
			return (this.X * this.X + this.Y * this.Y);
		}

		/**
		 * Widening to double before squaring and taking the root keeps precision for large
		 * components; (3,4) gives 5.
		 */
		public float length() {
			double dx = (double) this.X;
			double dy = (double) this.Y;
			return (float) Math.sqrt(dx * dx + dy * dy);
		}

		public float distance2(Vec2f vec) {
			float dx = (float) vec.X - this.X;
			float dy = (float) vec.Y - this.Y;
			return dx * dx + dy * dy;
		}

		public float distance(Vec2f vec) {
			float dx = (float) vec.X - this.X;
			float dy = (float) vec.Y - this.Y;
			return (float) Math.sqrt(dx * dx + dy * dy);
		}

		/**multiply tout les axes par 1/norme. Et return la norme*/
		public float normalize() {
			// A zero vector gives len 0 and 1/len infinity, so both components become NaN while 0
			// is returned; isNaN detects this.
			float len = this.length();
			this.scale(1/len);
			return len;
		}

		public void negate() {
			this.X = -this.X;
			this.Y = -this.Y;
		}

		public Vec2f negateNew() {

			return new Vec2f(-this.X, -this.Y);
	
		}

		/**
		 * Midpoint of V0 and V1; (0,0) and (2,4) give (1,2).
		 */
		public void setCenter(Vec2f V0, Vec2f V1){

			this.X = (V0.X + V1.X) * 0.5f;
			this.Y = (V0.Y + V1.Y) * 0.5f;
		}

		public void setV0MinusV1(Vec2f V0, Vec2f V1){

			this.X = V0.X - V1.X;
			this.Y = V0.Y - V1.Y;
		}

		public void setV0PlusV1(Vec2f V0, Vec2f V1){

			this.X = V0.X + V1.X;
			this.Y = V0.Y + V1.Y;
		}

		/**
		 * Computes V0 + scalar·V1; this may be V0 or V1, since each component reads its inputs
		 * before it is written.
		 */
		public void setV0PlusScaledV1(Vec2f V0, float scalar, Vec2f V1){

			this.X = V0.X + V1.X * scalar;
			this.Y = V0.Y + V1.Y * scalar;
		}
		
		public void setScaledV0PlusScaledV1(float scalar0, Vec2f V0, float scalar1, Vec2f V1){

			this.X = V0.X * scalar0 + V1.X * scalar1;
			this.Y = V0.Y * scalar0 + V1.Y * scalar1;
		}

		/**ajoute self+(vector * scalar)*/
		public void addScaledVector(float scalar, Vec2f vector) {

			this.X += vector.X* scalar;
			this.Y += vector.Y* scalar;
		}
		
		public Vec2f addScaledVectorNew(float scalar, Vec2f vector) {

			return new Vec2f(this.X + vector.X* scalar, this.Y + vector.Y* scalar);
		}

		/**set self le vecteur scale*/
		public void setScaledVector(float scalar, Vec2f vector) {

			this.X = vector.X * scalar;
			this.Y = vector.Y * scalar;
		}
		
		/**sets self to -vector*/
		public void negate(Vec2f vector) {
			
			this.X = -vector.X;
			this.Y = -vector.Y;
		}
		
		/**Renvoie angle entre 2 vecteurs.*/
		public double angle(Vec2f vector) {
			// Angle in radians from the cosine formula; (1,0) and (0,1) give dot 0 and π/2. A
			// zero-length vector divides zero by zero and yields NaN, and rounding that pushes the
			// ratio past 1 also yields NaN from Math.acos.
			return Math.acos(this.dot(vector) / (this.length() * vector.length()));
		}
		
		/**Renvoie angle entre 2 vecteurs normalisé.
		 * Attention les vecteurs doivent etre normalisé au prealable par la fonction normalize() */
		public double angleNormalized(Vec2f vector) {
			// Skips the length division, so the result is the true angle only when both vectors
			// have length 1.
			return Math.acos(this.dot(vector));
		}
		
		
		public boolean isNaN() {
			return Float.isNaN(X) || Float.isNaN(Y);
		}
		
		public String toString(){
			return "(" + X + ", " + Y + ")";
		}
	} // fin class Vec2f
