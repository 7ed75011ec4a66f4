/*
 * Builds triangle meshes for a cube, a star, a torus, a cylinder and a sphere, first as lists of
 * VertexInfo plus an index list inside a PrimitiveData and then, through the matching VertexBuffer
 * methods, as filled VertexBuffer objects. The cube gives each face four vertices of its own and
 * the star gives each triangle three, while the torus, cylinder and sphere build rings of vertices
 * in CircleVertexStore objects and join consecutive rings into quads, appending a vertex only the
 * first time a triangle uses it through its flag and index fields. Each buffer method sizes a
 * VertexBuffer from the list lengths, copies positions, normals and optional attributes slot by
 * slot, then writes the indices as 16-bit chars. The star, torus and cylinder buffer methods
 * return null whenever their generator does, and the sphere is built straight into a VertexBuffer
 * with no PrimitiveData step.
 */
package jojo.skyball3.primitives;

import java.util.ArrayList;

import jojo.skyball3.engine.VertexBuffer;
import jojo.utils.math.Maths;
import jojo.utils.math.Vec2f;
import jojo.utils.math.Vec3f;

/**
 * Holds no state: every generator is static and builds fresh lists on each call, so calls are
 * independent of one another.
 */
public class Primitive {

    /*
     * Cube centered on the origin: position (-size/2 => +size/2)
     *
     * 24 Vertices, 6 planes, each plane with its own normal and texture coordinates.
     *
     *    Y
     *    |
     *    +-----X
     *
     * Drawing: 1,0,2 : 2,0,3
     *
     * */
    public static PrimitiveData GenerateCubeData(float size) {
        // A negative size is mirrored to its absolute value, so -2 and 2 give the same cube; zero
        // is accepted and collapses all 24 vertices onto the origin.
        if (size < 0) {
            size = -size;
        }

        // The returned object owns both lists; the face blocks below append to them in a fixed
        // order that the hard-coded index values depend on.
        PrimitiveData cubeData = new PrimitiveData();

        ArrayList<VertexInfo> listVertex = cubeData.listVertex;
        ArrayList<Integer> listIndex = cubeData.listIndex;

        int index = 0;
        // Scratch vector that each face block sets to its axis direction and then hands to its
        // four vertices' normals.
        Vec3f normal = new Vec3f();

        // Half the edge length: every corner coordinate is +t or -t, so size 2 gives corners at
        // (±1, ±1, ±1).
        float t = (size * 0.5f);

        VertexInfo V0 = new VertexInfo();
        VertexInfo V1 = new VertexInfo();
        VertexInfo V2 = new VertexInfo();
        VertexInfo V3 = new VertexInfo();


        // Front Upright face
        normal.set(0,0,1);
        // Front face lies at z = +t and its vertices take indices 0 to 3. The order 1,0,2 winds
        // counter-clockwise seen from +Z: (V0-V1) x (V2-V1) = (-2t,0,0) x (0,-2t,0) = (0,0,4t²),
        // which matches the +Z normal.
        V0.normal.set(normal);
        V1.normal.set(normal);
        V2.normal.set(normal);
        V3.normal.set(normal);
        // Texture v grows downward here: the top-left corner (-t,t) gets (0,0) and the
        // bottom-right corner (t,-t) gets (1,1).
        V0.position.set(-t,t,t); V0.texCoord.set(0,0);
        V1.position.set(t,t,t); V1.texCoord.set(1,0);
        V2.position.set(t,-t,t); V2.texCoord.set(1,1);
        V3.position.set(-t,-t,t); V3.texCoord.set(0,1);
        listVertex.add(V0);
        listVertex.add(V1);
        listVertex.add(V2);
        listVertex.add(V3);
        // Index values are absolute slots in listVertex, so they are correct only while the faces
        // are appended in this order, starting from an empty list.
        listIndex.add(1);
        listIndex.add(0);
        listIndex.add(2);
        listIndex.add(2);
        listIndex.add(0);
        listIndex.add(3);
        index += 4;


        // Back facing upright
        VertexInfo V01 = new VertexInfo();
        VertexInfo V11 = new VertexInfo();
        VertexInfo V21 = new VertexInfo();
        VertexInfo V31 = new VertexInfo();
        normal.set(0,0,-1);
        // Back face at z = -t takes indices 4 to 7. Its u is mirrored against the front (V01 at x
        // = -t gets u = 1), so seen from -Z the texture runs left to right.
        V01.normal.set(normal);
        V11.normal.set(normal);
        V21.normal.set(normal);
        V31.normal.set(normal);
        V01.position.set(-t,t,-t); V01.texCoord.set(1,0);
        V11.position.set(t,t,-t); V11.texCoord.set(0,0);
        V21.position.set(t,-t,-t); V21.texCoord.set(0,1);
        V31.position.set(-t,-t,-t); V31.texCoord.set(1,1);
        listVertex.add(V01);
        listVertex.add(V11);
        listVertex.add(V21);
        listVertex.add(V31);
        // Triangle 4,5,6 lists its block as 0,1,2 rather than the front's 1,0,2, yet still winds
        // counter-clockwise seen from -Z: (V11-V01) x (V21-V01) has z = -4t².
        listIndex.add(4);
        listIndex.add(5);
        listIndex.add(6);
        listIndex.add(4);
        listIndex.add(6);
        listIndex.add(7);
        index += 4;


        // Top facing upright
        VertexInfo V02 = new VertexInfo();
        VertexInfo V12 = new VertexInfo();
        VertexInfo V22 = new VertexInfo();
        VertexInfo V32 = new VertexInfo();
        normal.set(0,1,0);
        // Top face at y = +t takes indices 8 to 11; triangle 9,8,10 gives (V02-V12) x (V22-V12) =
        // (0,4t²,0), along the +Y normal.
        V02.normal.set(normal);
        V12.normal.set(normal);
        V22.normal.set(normal);
        V32.normal.set(normal);
        V02.position.set(-t,t,-t); V02.texCoord.set(0,1);
        V12.position.set(t,t,-t); V12.texCoord.set(0,0);
        V22.position.set(t,t,t); V22.texCoord.set(1,0);
        V32.position.set(-t,t,t); V32.texCoord.set(1,1);
        listVertex.add(V02);
        listVertex.add(V12);
        listVertex.add(V22);
        listVertex.add(V32);
        listIndex.add(9);
        listIndex.add(8);
        listIndex.add(10);
        listIndex.add(10);
        listIndex.add(8);
        listIndex.add(11);
        index += 4;


        // Down facing upright
        VertexInfo V03 = new VertexInfo();
        VertexInfo V13 = new VertexInfo();
        VertexInfo V23 = new VertexInfo();
        VertexInfo V33 = new VertexInfo();
        normal.set(0,-1,0);
        // Bottom face at y = -t takes indices 12 to 15 and uses the front face's 1,0,2 / 2,0,3
        // pattern offset by 12, giving a cross product of (0,-4t²,0).
        V03.normal.set(normal);
        V13.normal.set(normal);
        V23.normal.set(normal);
        V33.normal.set(normal);
        V03.position.set(t,-t,-t); V03.texCoord.set(0,1);
        V13.position.set(-t,-t,-t); V13.texCoord.set(0,0);
        V23.position.set(-t,-t,t); V23.texCoord.set(1,0);
        V33.position.set(t,-t,t); V33.texCoord.set(1,1);
        listVertex.add(V03);
        listVertex.add(V13);
        listVertex.add(V23);
        listVertex.add(V33);
        listIndex.add(13);
        listIndex.add(12);
        listIndex.add(14);
        listIndex.add(14);
        listIndex.add(12);
        listIndex.add(15);
        index += 4;


        // Left facing upright
        VertexInfo V04 = new VertexInfo();
        VertexInfo V14 = new VertexInfo();
        VertexInfo V24 = new VertexInfo();
        VertexInfo V34 = new VertexInfo();
        normal.set(-1,0,0);
        // Left face at x = -t takes indices 16 to 19; triangle 17,16,18 yields a cross product of
        // (-4t²,0,0), matching the -X normal.
        V04.normal.set(normal);
        V14.normal.set(normal);
        V24.normal.set(normal);
        V34.normal.set(normal);
        V04.position.set(-t,-t,-t); V04.texCoord.set(0,1);
        V14.position.set(-t,t,-t); V14.texCoord.set(0,0);
        V24.position.set(-t,t,t); V24.texCoord.set(1,0);
        V34.position.set(-t,-t,t); V34.texCoord.set(1,1);
        listVertex.add(V04);
        listVertex.add(V14);
        listVertex.add(V24);
        listVertex.add(V34);
        listIndex.add(17);
        listIndex.add(16);
        listIndex.add(18);
        listIndex.add(18);
        listIndex.add(16);
        listIndex.add(19);
        index += 4;


        // Right facing upright
        VertexInfo V05 = new VertexInfo();
        VertexInfo V15 = new VertexInfo();
        VertexInfo V25 = new VertexInfo();
        VertexInfo V35 = new VertexInfo();
        normal.set(1,0,0);
        // Right face at x = +t takes indices 20 to 23 and, like the back face, lists its triangles
        // as 0,1,2 and 0,2,3 of its block; 20,21,22 gives (4t²,0,0).
        V05.normal.set(normal);
        V15.normal.set(normal);
        V25.normal.set(normal);
        V35.normal.set(normal);
        V05.position.set(t,t,-t); V05.texCoord.set(1,0);
        V15.position.set(t,t,t); V15.texCoord.set(0,0);
        V25.position.set(t,-t,t); V25.texCoord.set(0,1);
        V35.position.set(t,-t,-t); V35.texCoord.set(1,1);
        listVertex.add(V05);
        listVertex.add(V15);
        listVertex.add(V25);
        listVertex.add(V35);
        listIndex.add(20);
        listIndex.add(21);
        listIndex.add(22);
        listIndex.add(20);
        listIndex.add(22);
        listIndex.add(23);
        index += 4;


        // The result always holds 24 vertices and 36 indices, whatever the size.
        return cubeData;
    }

    // Cube vertex buffer, centered on the origin
    public static VertexBuffer GenerateCubeVertexBuffer(float size, boolean generateTexCoord) {
        // GenerateCubeData never returns null, so there is no null check here.
        PrimitiveData cubeData = GenerateCubeData(size);

        ArrayList<VertexInfo> listVertex = cubeData.listVertex;
        ArrayList<Integer> listIndex = cubeData.listIndex;

        VertexBuffer vertexBufferData = new VertexBuffer();
        // For the cube these are 24 and 36, fixed by the face blocks.
        int nVertex = listVertex.size();
        int nIndex = listIndex.size();

        // Only the third flag comes from the caller; the same generateTexCoord value then decides
        // whether texture coordinates are written in the loop below.
        vertexBufferData.AllocateVertexBuffer(nVertex, nIndex, generateTexCoord, false, true, false, false, 0);

        // Vertex i of listVertex goes to slot i of every attribute stream, which keeps the stored
        // indices pointing at the right data.
        for (int i = 0; i < nVertex; i++) {
            vertexBufferData.SetVertexBufferData(i, listVertex.get(i).position);
            vertexBufferData.SetNormalBufferData(i, listVertex.get(i).normal);

            if (generateTexCoord) {
                vertexBufferData.SetTexCoordBufferData(i, listVertex.get(i).texCoord);
            }
        }

        for (int i = 0; i < nIndex; i++) {
            // Each index is narrowed to a char, an unsigned 16-bit value, so a mesh has to stay
            // within 65536 vertices for its indices to be exact.
            vertexBufferData.mIndexBuffer.put(i,(char)((int)listIndex.get(i)));
        }


        return vertexBufferData;
    }


    /**
     * Appends one triangle as three fresh vertices, so nothing is shared with earlier triangles
     * and each triangle carries its own flat normal. The new indices start at the current vertex
     * count: with 12 vertices already stored, this triangle adds indices 12, 13 and 14.
     */
    private static void AddTrianglesToPrimitiveData(PrimitiveData data, Vec3f A, Vec3f B, Vec3f C, Vec2f tcA, Vec2f tcB, Vec2f tcC) {
        ArrayList<VertexInfo> listVertex = data.listVertex;
        ArrayList<Integer> listIndex = data.listIndex;

        // Calculate the normal vector
        Vec3f AB = B.subtractNew(A);
        Vec3f AC = C.subtractNew(A);
        Vec3f normal = new Vec3f();
        // The operand order AB, AC decides which side the normal points to. Swapping it flips
        // every normal this helper produces.
        normal.cross(AB, AC);
        // Scales the cross product to unit length; before this its length is twice the triangle's
        // area.
        normal.normalize();

        // Create the vertex structures
        VertexInfo VA = new VertexInfo();
        VA.position.set(A);
        VA.normal.set(normal);
        VA.texCoord.set(tcA);

        VertexInfo VB = new VertexInfo();
        VB.position.set(B);
        VB.normal.set(normal);
        VB.texCoord.set(tcB);

        VertexInfo VC = new VertexInfo();
        VC.position.set(C);
        VC.normal.set(normal);
        VC.texCoord.set(tcC);

        // Add the vertices to the lists
        int currentIdx = listVertex.size();
        listVertex.add(VA);
        listVertex.add(VB);
        listVertex.add(VC);

        // Indices follow the argument order A, B, C, the same order that produced the normal, so
        // the winding and the normal agree.
        listIndex.add(currentIdx);
        listIndex.add(currentIdx + 1);
        listIndex.add(currentIdx + 2);
    }

    public static PrimitiveData GenerateStarData(float radiusOut, float radiusIn, float depth, int countPoints) {
        // Fewer than two points yields null, which the star buffer method passes on.
        if (countPoints <= 1) {
            return null;
        }

        PrimitiveData data = new PrimitiveData();

        // Angle between neighbouring tips: with countPoints 5 it is 2π/5, or 72 degrees.
        float angleOffset = Maths.PI2f / countPoints;
        // The first tip sits at π/2, straight up along +Y, and the inner points lie half a step to
        // either side: for 5 points the first tip is at 90 degrees, pointInA at 126 and pointInB
        // at 54.
        float angleCircleOut = 1.5707964f;
        float angleCircleIn = angleCircleOut + (0.5f * angleOffset);

        float cosCircleOut;
        float sinCircleOut;
        float cosCircleInA;
        float sinCircleInA;
        float cosCircleInB;
        float sinCircleInB;


        // The two apexes sit off the z = 0 plane that holds every rim point, at -depth and +depth,
        // which gives the star its thickness; depth 0 makes it flat.
        Vec3f centerFront = new Vec3f(0,0,-depth);
        Vec3f centerBack = new Vec3f(0,0,depth);
        // Both apexes use texture coordinate (0,0), while rim points use the circle mapping below.
        Vec2f centerUV = new Vec2f(0,0);
        Vec3f pointOut;
        Vec3f pointInA;
        Vec3f pointInB;
        Vec2f pointOutUV ;
        Vec2f pointInAUV ;
        Vec2f pointInBUV ;



        // Each pass builds one tip from four triangles with three vertices each, so the result
        // holds 12·countPoints vertices and as many indices: 60 of each for a five-pointed star.
        for (int i = 0; i < countPoints; i++) {
            cosCircleOut = (float)java.lang.Math.cos(angleCircleOut);
            sinCircleOut = (float)java.lang.Math.sin(angleCircleOut);
            cosCircleInA = (float)java.lang.Math.cos(angleCircleIn);
            sinCircleInA = (float)java.lang.Math.sin(angleCircleIn);
            cosCircleInB = (float)java.lang.Math.cos(angleCircleIn - angleOffset);
            sinCircleInB = (float)java.lang.Math.sin(angleCircleIn - angleOffset);
            // radiusOut places the tip and radiusIn the valleys on either side; nothing checks one
            // against the other.
            pointOut = new Vec3f(cosCircleOut * radiusOut, sinCircleOut * radiusOut, 0);
            pointInA = new Vec3f(cosCircleInA * radiusIn, sinCircleInA * radiusIn, 0);
            pointInB = new Vec3f(cosCircleInB * radiusIn, sinCircleInB * radiusIn, 0);
            // Texture coordinates map the unit circle onto the unit square as ((1+cos)/2,
            // (1+sin)/2), so the first tip at 90 degrees gets (0.5, 1).
            pointOutUV = new Vec2f((1 + cosCircleOut) * 0.5f, (1 + sinCircleOut) * 0.5f);
            pointInAUV = new Vec2f((1 + cosCircleInA) * 0.5f, (1 + sinCircleInA) * 0.5f);
            pointInBUV = new Vec2f((1 + cosCircleInB) * 0.5f, (1 + sinCircleInB) * 0.5f);


            // Front Triangles
            AddTrianglesToPrimitiveData(
                    data,
                    centerFront, pointInA, pointOut,
                    centerUV, pointInAUV, pointOutUV
            );
            // Both front triangles list the rim points in decreasing angle. For the first tip,
            // (pointInA - centerFront) x (pointOut - centerFront) has z =
            // radiusIn·radiusOut·cos(126°), which is negative, so with positive depth the normals
            // lean toward -Z, the side of centerFront.
            AddTrianglesToPrimitiveData(
                    data,
                    centerFront, pointOut, pointInB,
                    centerUV, pointOutUV, pointInBUV
            );

            // Back Triangles
            AddTrianglesToPrimitiveData(
                    data,
                    centerBack, pointInB, pointOut,
                    centerUV, pointInBUV, pointOutUV
            );
            // The back triangles reverse the rim order (pointInB then pointOut, then pointOut then
            // pointInA), so with centerBack at +depth their normals lean toward +Z.
            AddTrianglesToPrimitiveData(
                    data,
                    centerBack, pointOut, pointInA,
                    centerUV, pointOutUV, pointInAUV
            );


            // Increment angles
            angleCircleOut += angleOffset;
            // Both angles advance together so the half-step offset holds; the next tip's pointInB
            // lands on this tip's pointInA angle, yet a separate vertex is made for it.
            angleCircleIn += angleOffset;
        }



        return data;
    }

    // Torus
    public static PrimitiveData GenerateTorusData(float innerRadius, float outerRadius, int nSides, int nRings, float texCoordXCountRepeat, float texCoordYCountRepeat, float angleStart, float angleEnd, boolean closeCapStart, boolean closeCapEnd) {// outer = big circle, inner = small circle. sides = number of points on small circle. rings = Number of (big) circle points
        // Radii are taken as absolute values and zero is rejected, as are fewer than three sides
        // or rings; each rejection returns null. The ring placement below uses innerRadius as the
        // tube's radius and outerRadius as the distance from the Z axis to the tube's centre line.
        if (innerRadius < 0) {
            innerRadius = -innerRadius;
        }

        if (innerRadius == 0) {
            return null;
        }

        if (outerRadius < 0) {
            outerRadius = -outerRadius;
        }

        if (outerRadius == 0) {
            return null;
        }

        if (nSides < 3) {
            return null;
        }

        if (nRings < 3) {
            return null;
        }

        PrimitiveData cylinderData;

        // Angles arrive in degrees and are snapped to the full range within a thousandth of a
        // degree, so any start at or below 0.001, including a negative one, becomes 0, and
        // 359.9995 becomes 360.
        if (angleStart <= 0.001f) {
            angleStart = 0;
        }

        if (angleEnd >= 359.999f) {
            angleEnd = 360;
        }

        // An empty or reversed sweep returns null; angles are not wrapped, so a sweep from 300 to
        // 30 is rejected rather than read as crossing 0.
        if (angleEnd <= angleStart) {
            return null;
        }

        boolean closedTorus = false;
        // Only an exact 0-to-360 sweep counts as closed; then the last ring reuses the first, and
        // no caps are built even if they were requested.
        if (angleStart == 0 && angleEnd == 360) {
            closedTorus = true;
        }

        // Converted only after the checks above, which all work in degrees.
        angleStart = Maths.DegreesToRadiansf(angleStart);
        angleEnd = Maths.DegreesToRadiansf(angleEnd);


        ArrayList<VertexInfo> listVertex;
        ArrayList<Integer> listIndex;

        // Next free slot in listVertex; a vertex takes its index from this the first time a
        // triangle uses it.
        int vertexIndex = 0;
        CircleVertexStore circleVertex;                  // Current Circle
        CircleVertexStore previousCircleVertex = null;   // Previous Circle
        CircleVertexStore firstCircleVertex = null;      // First Circle
        CircleVertexStore baseCircle;                    // Base Circle

        VertexInfo Vi;
        VertexInfo Vi0;
        VertexInfo Vi1;
        VertexInfo Pi0;
        VertexInfo Pi1;

        // Local double constants for 2π and π/2; the sweep angles themselves are float radians.
        double PI2 = 6.283185307179586;
        double HalfPI = 1.5707963267948966;
        double thetai;
        float ringAngle;
        float cosa;
        float sina;
        float dirX;
        float dirY;
        int i, j;

        cylinderData = new PrimitiveData();
        listVertex = cylinderData.listVertex;
        listIndex = cylinderData.listIndex;

        // BASE SIDES
        baseCircle = new CircleVertexStore(nSides + 1);
        // One tube cross-section in the XZ plane at the origin with nSides + 1 vertices. The last
        // repeats the first position at theta 2π but carries texCoord.X = texCoordXCountRepeat
        // instead of 0, so the texture seam has its own vertex; with nSides 8 and a repeat of 2,
        // vertex 4 gets u = 1 and vertex 8 gets u = 2.
        for(i=0; i<=nSides; i++) {
            thetai = (i) * (PI2 / nSides);
            Vi = baseCircle.tabVertex[i];

            // The normal is the outward unit direction from the tube's centre, and the position is
            // that direction scaled by innerRadius.
            Vi.normal.X = (float)java.lang.Math.cos(thetai);
            Vi.normal.Y = 0;
            Vi.normal.Z = (float)java.lang.Math.sin(thetai);

            Vi.position.X = Vi.normal.X * innerRadius;
            Vi.position.Y = 0;
            Vi.position.Z = Vi.normal.Z * innerRadius;

            Vi.texCoord.X = (i) * (1.0f / nSides) * texCoordXCountRepeat;
            Vi.texCoord.Y = 0;
        }


        // Ring j sits at angleStart + j·(angleEnd - angleStart)/nRings, so there are nRings + 1
        // ring positions and nRings bands of quads between them.
        for (j=0; j<=nRings; j++) {
            ringAngle = (angleStart) + j * ((angleEnd - angleStart) / nRings);
            cosa = (float)java.lang.Math.cos(ringAngle);
            sina = (float)java.lang.Math.sin(ringAngle);

            // The ring's centre ends up at -outerRadius·dir = (-outerRadius·cos a, outerRadius·sin
            // a, 0), so the tube sweeps around the Z axis in the XY plane.
            dirX = cosa;    // Rotation: Z-axis
            dirY = -sina;   // Rotation: Z-axis
            // v runs from 0 to texCoordYCountRepeat along the sweep.
            float texCoordj = j * (1.0f / nRings) * texCoordYCountRepeat;

            // GENERATE THE CIRCLE ROTATING AROUND THE CENTER OF THE TORUS
            if (closedTorus && j == nRings) {
                // For a closed torus the final ring is the first ring's own vertex objects; they
                // are already flagged, so the closing band reuses their indices instead of adding
                // a duplicate seam ring.
                circleVertex = firstCircleVertex;
            } else {
                // Each other ring starts as a copy of baseCircle and the loop below edits its
                // vertices in place, so baseCircle has to keep its unrotated values for the rings
                // that follow.
                circleVertex = new CircleVertexStore(baseCircle);

                for(i=0; i<=nSides; i++) {
                    Vi = circleVertex.tabVertex[i];

                    // Rotation by the ring angle about the Z axis. Base positions have Y = 0, so
                    // px = x·cos a and py = -x·sin a, and the ring is then shifted by
                    // -dir·outerRadius. With outerRadius 2, innerRadius 0.5 and a = 0, vertex 0 (x
                    // = 0.5) lands at (-1.5, 0, 0), the point of the tube nearest the Z axis.
                    float px = Vi.position.X * cosa + Vi.position.Y * sina;
                    float py = -Vi.position.X * sina + Vi.position.Y * cosa;
                    Vi.position.X = px - dirX * outerRadius;
                    Vi.position.Y = py - dirY * outerRadius;

                    // Normals get the same rotation but no shift; their Z part, like the
                    // position's, is untouched by a rotation about Z.
                    float nx = Vi.normal.X * cosa + Vi.normal.Y * sina;
                    float ny = -Vi.normal.X * sina + Vi.normal.Y * cosa;
                    Vi.normal.X = nx;
                    Vi.normal.Y = ny;

                    // Base circle already holds the right texCoord.X
                    Vi.texCoord.Y = texCoordj;
                }
            }


            // Linear Connect My Points
            if (previousCircleVertex != null) {

                // Joins the previous ring to this one with one quad per side, split into triangles
                // Pi0, Vi0, Vi1 and Pi0, Vi1, Pi1. The flag checks append a vertex only the first
                // time any triangle uses it and keep its slot in index, so neighbouring quads and
                // bands share vertices; each band adds 6·nSides indices.
                for(i=1; i<=nSides; i++) {
                    Pi0 = previousCircleVertex.tabVertex[i-1];
                    Pi1 = previousCircleVertex.tabVertex[i];
                    Vi0 = circleVertex.tabVertex[i-1];
                    Vi1 = circleVertex.tabVertex[i];


                    // USING ALL THE VERTICES & JOIN THE POINTS (MESH STYLE)

                    // FACE Front Part 1 - Pi0(_|<) => Vi1: Pi0 * Vi0 * Vi1
                    if (Pi0.flag == 0) {
                        Pi0.index = vertexIndex;
                        listVertex.add(Pi0);
                        vertexIndex++;
                        Pi0.flag = 1;
                    }
                    if (Vi0.flag == 0) {
                        Vi0.index = vertexIndex;
                        listVertex.add(Vi0);
                        vertexIndex++;
                        Vi0.flag = 1;
                    }
                    if (Vi1.flag == 0) {
                        Vi1.index = vertexIndex;
                        listVertex.add(Vi1);
                        vertexIndex++;
                        Vi1.flag = 1;
                    }
                    listIndex.add(Pi0.index);
                    listIndex.add(Vi0.index);
                    listIndex.add(Vi1.index);
                    // FACE Back Part 2 - Pi0 => Vi1(>|_): Pi0 * Vi1 * Pi1
                    if (Pi0.flag == 0) {
                        // Pi0 and Vi1 were flagged by the first triangle just above, so in this
                        // second triangle only Pi1 can still be new.
                        Pi0.index = vertexIndex;
                        listVertex.add(Pi0);
                        vertexIndex++;
                        Pi0.flag = 1;
                    }
                    if (Vi1.flag == 0) {
                        Vi1.index = vertexIndex;
                        listVertex.add(Vi1);
                        vertexIndex++;
                        Vi1.flag = 1;
                    }
                    if (Pi1.flag == 0) {
                        Pi1.index = vertexIndex;
                        listVertex.add(Pi1);
                        vertexIndex++;
                        Pi1.flag = 1;
                    }
                    listIndex.add(Pi0.index);
                    listIndex.add(Vi1.index);
                    listIndex.add(Pi1.index);
                }

            } // Create TORUS BODY estead circles


            // End Of: TORUS BODY
            if (!closedTorus && j == 0 && closeCapStart) {

                // CREATING FIRST CAP TORUS
                float cost = (float)java.lang.Math.cos(HalfPI);
                // cost and sint come from a quarter turn, so the cap normal is dir turned: (tx,
                // ty) = (dirY, -dirX) = (-sin a, -cos a). At a = 0 this is (0, -1, 0), pointing
                // against the sweep and out of the open start.
                float sint = (float)java.lang.Math.sin(HalfPI);
                float tx = (dirX * cost + dirY * sint);
                float ty = (-dirX * sint + dirY * cost);
                Vec3f middle = new Vec3f(0,0,0);
                // Cap vertices are written through a copy of the ring, since they need flat
                // normals and disk texture coordinates that differ from the body vertices at the
                // same positions.
                CircleVertexStore circleVertexCap = new CircleVertexStore(circleVertex);
                for(i=0; i<=nSides; i++) {
                    thetai = i * (PI2 / nSides);

                    Vi = circleVertexCap.tabVertex[i];
                    Vi.normal.X = tx;
                    Vi.normal.Y = ty;
                    Vi.normal.Z = 0;
                    // Disk mapping: the edge point at theta lands on a circle of radius 0.5 around
                    // (0.5, 0.5), which is where the middle point sits.
                    Vi.texCoord.X = (float)(java.lang.Math.cos(thetai) + 1) * 0.5f;
                    Vi.texCoord.Y = (float)(java.lang.Math.sin(thetai) + 1) * 0.5f;

                    // The last vertex repeats the first position, so only the first nSides are
                    // summed and the sum is divided by nSides, giving the ring's centre.
                    if (i < nSides) {
                        middle.set(middle.X + Vi.position.X, middle.Y + Vi.position.Y, middle.Z + Vi.position.Z);
                    }
                }
                middle.scale(1.0f / nSides);

                // Fan apex shared by every cap triangle; its flag lets it enter listVertex once.
                VertexInfo middlePoint = new VertexInfo();
                middlePoint.normal.X = tx;
                middlePoint.normal.Y = ty;
                middlePoint.normal.Z = 0;
                middlePoint.position.set(middle);
                middlePoint.texCoord.X = 0.5f;
                middlePoint.texCoord.Y = 0.5f;

                // Fan triangles Pi0, Pi1, middle, one per side; a cap adds nSides + 2 vertices and
                // 3·nSides indices.
                for(i=0; i<nSides; i++) {
                    Pi0 = circleVertexCap.tabVertex[i];
                    Pi1 = circleVertexCap.tabVertex[i+1];

                    // Cap triangle: Pi0 * Pi1 * middle
                    if (Pi0.flag == 0) {
                        Pi0.index = vertexIndex;
                        listVertex.add(Pi0);
                        vertexIndex++;
                        Pi0.flag = 1;
                    }
                    if (Pi1.flag == 0) {
                        Pi1.index = vertexIndex;
                        listVertex.add(Pi1);
                        vertexIndex++;
                        Pi1.flag = 1;
                    }
                    if (middlePoint.flag == 0) {
                        middlePoint.index = vertexIndex;
                        listVertex.add(middlePoint);
                        vertexIndex++;
                        middlePoint.flag = 1;
                    }
                    listIndex.add(Pi0.index);
                    listIndex.add(Pi1.index);
                    listIndex.add(middlePoint.index);
                }
            }


            // End Of: TORUS BODY
            if (!closedTorus && j == nRings && closeCapEnd) {

                // CREATING LAST CAP TORUS
                float cost = (float)java.lang.Math.cos(-HalfPI);
                // A quarter turn the other way: (tx, ty) = (-dirY, dirX) = (sin a, cos a),
                // pointing along the sweep past the last ring, so the end cap faces out of the
                // open end.
                float sint = (float)java.lang.Math.sin(-HalfPI);
                float tx = (dirX * cost + dirY * sint);
                float ty = (-dirX * sint + dirY * cost);
                Vec3f middle = new Vec3f(0,0,0);
                // Same copy-and-fan build as the start cap, with the mirrored normal.
                CircleVertexStore circleVertexCap = new CircleVertexStore(circleVertex);
                for(i=0; i<=nSides; i++) {
                    thetai = i * (PI2 / nSides);

                    Vi = circleVertexCap.tabVertex[i];
                    Vi.normal.X = tx;
                    Vi.normal.Y = ty;
                    Vi.normal.Z = 0;
                    Vi.texCoord.X = (float)(java.lang.Math.cos(thetai) + 1) * 0.5f;
                    Vi.texCoord.Y = (float)(java.lang.Math.sin(thetai) + 1) * 0.5f;

                    if (i < nSides) {
                        middle.set(middle.X + Vi.position.X, middle.Y + Vi.position.Y, middle.Z + Vi.position.Z);
                    }
                }
                middle.scale(1.0f / nSides);

                VertexInfo middlePoint = new VertexInfo();
                middlePoint.normal.X = tx;
                middlePoint.normal.Y = ty;
                middlePoint.normal.Z = 0;
                middlePoint.position.set(middle);
                middlePoint.texCoord.X = 0.5f;
                middlePoint.texCoord.Y = 0.5f;

                // The edge pair is listed as Pi1, Pi0, so the winding is opposite to the start
                // cap, matching a normal that points the other way.
                for(i=0; i<nSides; i++) {
                    Pi0 = circleVertexCap.tabVertex[i];
                    Pi1 = circleVertexCap.tabVertex[i+1];

                    // Cap triangle, reversed winding: Pi1 * Pi0 * middle
                    if (Pi1.flag == 0) {
                        Pi1.index = vertexIndex;
                        listVertex.add(Pi1);
                        vertexIndex++;
                        Pi1.flag = 1;
                    }
                    if (Pi0.flag == 0) {
                        Pi0.index = vertexIndex;
                        listVertex.add(Pi0);
                        vertexIndex++;
                        Pi0.flag = 1;
                    }
                    if (middlePoint.flag == 0) {
                        middlePoint.index = vertexIndex;
                        listVertex.add(middlePoint);
                        vertexIndex++;
                        middlePoint.flag = 1;
                    }
                    listIndex.add(Pi1.index);
                    listIndex.add(Pi0.index);
                    listIndex.add(middlePoint.index);
                }
            }



            // The first ring built is remembered for the closed-torus seam; previousCircleVertex
            // then moves on so the next pass joins to this ring.
            if (previousCircleVertex == null) {
                firstCircleVertex = circleVertex;
            }
            previousCircleVertex = circleVertex;
        }




        // Example: nSides 8, nRings 16 and a full sweep give 16 rings of 9 vertices, 144 in all,
        // and 16·8·6 = 768 indices; an open sweep has 17 rings, and each requested cap adds 10
        // vertices and 24 indices.
        return cylinderData;
    }

    public static VertexBuffer GenerateTorusVertexBuffer(float innerRadius, float outerRadius, int nSides, int nRings, float texCoordXCountRepeat, float texCoordYCountRepeat, float angleStart, float angleEnd, boolean closeCapStart, boolean closeCapEnd, boolean generateTexCoord) {
        // Null from GenerateTorusData, for bad radii, counts or angles, is passed on.
        PrimitiveData torusData = GenerateTorusData(innerRadius, outerRadius, nSides, nRings, texCoordXCountRepeat, texCoordYCountRepeat, angleStart, angleEnd, closeCapStart, closeCapEnd);
        if (torusData == null) {
            return null;
        }
        ArrayList<VertexInfo> listVertex = torusData.listVertex;
        ArrayList<Integer> listIndex = torusData.listIndex;

        VertexBuffer vertexBufferData = new VertexBuffer();
        int nVertex = listVertex.size();
        int nIndex = listIndex.size();

        // Uses the five-argument allocation with the fourth flag fixed to true; only
        // generateTexCoord comes from the caller.
        vertexBufferData.AllocateVertexBuffer(nVertex, nIndex, generateTexCoord, true, 0);

        for (int i = 0; i < nVertex; i++) {
            vertexBufferData.SetVertexBufferData(i, listVertex.get(i).position);
            vertexBufferData.SetNormalBufferData(i, listVertex.get(i).normal);

            if (generateTexCoord) {
                vertexBufferData.SetTexCoordBufferData(i, listVertex.get(i).texCoord);
            }
        }

        for (int i = 0; i < nIndex; i++) {
            // Indices are narrowed to 16-bit chars here too, so body and cap vertices together
            // must stay within 65536.
            vertexBufferData.mIndexBuffer.put(i,(char)((int)listIndex.get(i)));
        }


        return vertexBufferData;
    }



    /*
    *
    * texCoordXCountRepeat along the base circumference
    * texCoordYCountRepeat along the height
    *
    * */
    public static PrimitiveData GenerateCylinderData(float radius, float height, int countSlices, int countRows, boolean closeBottom, boolean closeTop, boolean generateTexCoord, float texCoordXCountRepeat, float texCoordYCountRepeat) {
        PrimitiveData cylinderData;

        // Only a radius of exactly zero is rejected. countSlices splits the height into bands and
        // countRows counts the segments around the circumference, so at least one band and three
        // segments are needed.
        if (radius == 0) {
            return null;
        }

        if (countSlices < 1) {
            return null;
        }

        if (countRows < 3) {
            return null;
        }


        ArrayList<VertexInfo> listVertex;
        ArrayList<Integer> listIndex;

        // Slot counter shared by the bottom cap, the side and the top cap, which are emitted in
        // that order, so bottom cap vertices come first in listVertex.
        int vertexIndex = 0;
        CircleVertexStore circleVertex;                  // Current Circle
        CircleVertexStore previousCircleVertex = null;   // Previous Circle
        CircleVertexStore baseCircle;                    // Base Circle

        double PI2 = 6.283185307179586;
        double thetai;
        int i, j;

        cylinderData = new PrimitiveData();
        listVertex = cylinderData.listVertex;
        listIndex = cylinderData.listIndex;

        // BASE SIDES
        baseCircle = new CircleVertexStore(countRows + 1);
        // Base ring at y = 0 with countRows + 1 vertices; the last repeats the first position at
        // 2π with u = texCoordXCountRepeat, so the texture seam gets its own vertex.
        for(i=0; i<=countRows; i++) {
            thetai = (i) * (PI2 / countRows);
            VertexInfo Vi = baseCircle.tabVertex[i];
            // The tangent set below, (-sin, 0, cos), is the derivative of the position with
            // respect to theta, so at theta 0 the normal, tangent and binormal are (1,0,0),
            // (0,0,1) and (0,1,0), all perpendicular.
            float cosa = (float)java.lang.Math.cos(thetai);
            float sina = (float)java.lang.Math.sin(thetai);

            // Normal - Unit vector
            Vi.normal.set(cosa, 0, sina);

            // Tangent - along the circumference
            Vi.tangent.set(-sina, 0, cosa);

            // Binormal - along the height
            Vi.binormal.set(0, 1, 0);


            Vi.position.X = radius * cosa;
            Vi.position.Y = 0;
            Vi.position.Z = radius * sina;

            // u runs from 0 to texCoordXCountRepeat around the circumference: with countRows 16
            // and a repeat of 1, vertex 4 gets u = 0.25.
            Vi.texCoord.X = (i) * (1.0f / countRows) * texCoordXCountRepeat;
            Vi.texCoord.Y = 0;
        }


        /*
        *     BOTTOM
        * */
        if (closeBottom) {

            // CREATING BOTTOM
            circleVertex = new CircleVertexStore(baseCircle);
            // The bottom ring copies the base positions but replaces every frame vector with the
            // flat values of a downward-facing disk and the texture coordinates with a disk
            // mapping around (0.5, 0.5).
            for(i=0; i<=countRows; i++) {
                thetai = (i) * (PI2 / countRows);

                VertexInfo Vi = circleVertex.tabVertex[i];

                Vi.normal.set(0, -1, 0);
                Vi.tangent.set(-1, 0, 0);
                Vi.binormal.set(0, 0, 1);


                Vi.position.Y = 0;
                Vi.texCoord.X = (float)(java.lang.Math.cos(thetai) + 1) * 0.5f;
                Vi.texCoord.Y = (float)(java.lang.Math.sin(thetai) + 1) * 0.5f;
            }

            // middle point Bottom
            VertexInfo middlePoint = new VertexInfo();
            // The fan apex sits at the origin, the centre of the base circle.
            middlePoint.normal.set(0, -1, 0);
            middlePoint.tangent.set(-1, 0, 0);
            middlePoint.binormal.set(0, 0, 1);
            middlePoint.position.X = 0;
            middlePoint.position.Y = 0;
            middlePoint.position.Z = 0;
            middlePoint.texCoord.X = 0.5f;
            middlePoint.texCoord.Y = 0.5f;

            VertexInfo Pi0;
            VertexInfo Pi1;

            // Fan triangles Pi0, Pi1, middle face -Y: at theta 0, (Pi1 - Pi0) x (middle - Pi0) has
            // a negative Y component. The cap adds countRows + 2 vertices and 3·countRows indices.
            for(i=0; i<countRows; i++) {
                Pi0 = circleVertex.tabVertex[i];
                Pi1 = circleVertex.tabVertex[i+1];

                // Cap triangle: Pi0 * Pi1 * middle
                if (Pi0.flag == 0) {
                    Pi0.index = vertexIndex;
                    listVertex.add(Pi0);
                    vertexIndex++;
                    Pi0.flag = 1;
                }
                if (Pi1.flag == 0) {
                    Pi1.index = vertexIndex;
                    listVertex.add(Pi1);
                    vertexIndex++;
                    Pi1.flag = 1;
                }
                if (middlePoint.flag == 0) {
                    middlePoint.index = vertexIndex;
                    listVertex.add(middlePoint);
                    vertexIndex++;
                    middlePoint.flag = 1;
                }
                listIndex.add(Pi0.index);
                listIndex.add(Pi1.index);
                listIndex.add(middlePoint.index);
            }
        }


        /*
        * SIDE BODY
        * */
        float heightj;
        for(j=0; j<=countSlices; j++) {
            // Ring j sits at height j·height/countSlices, so countSlices + 1 rings span 0 to
            // height.
            heightj = j * (height / countSlices);
            // v runs from 0 to texCoordYCountRepeat from the bottom ring to the top ring.
            float texCoordj = (j) * (1.0f / countSlices) * texCoordYCountRepeat;

            // GENERATE THE CIRCLE AT THE HEIGHT OF THIS SLICE
            circleVertex = new CircleVertexStore(baseCircle);
            // Only Y and v change per ring; the normal, tangent, binormal and u stay as in the
            // base ring.
            for(i=0; i<=countRows; i++) {
                VertexInfo Vi = circleVertex.tabVertex[i];
                Vi.position.Y = heightj;
                Vi.texCoord.Y = texCoordj;
            }


            // Linear Connect My Points
            if (previousCircleVertex != null) {
                VertexInfo Pi0;
                VertexInfo Pi1;
                VertexInfo Vi0;
                VertexInfo Vi1;

                // Same quad joining as the torus body, between the lower ring Pi and the upper
                // ring Vi, winding counter-clockwise seen from outside: at theta 0, (Vi0 - Pi0) x
                // (Vi1 - Pi0) has a positive X component, pointing away from the axis.
                for(i=1; i<=countRows; i++) {
                    Pi0 = previousCircleVertex.tabVertex[i-1];
                    Pi1 = previousCircleVertex.tabVertex[i];
                    Vi0 = circleVertex.tabVertex[i-1];
                    Vi1 = circleVertex.tabVertex[i];


                    // USING ALL THE VERTICES & JOIN THE POINTS (MESH STYLE)

                    // FACE Front Part 1 - Pi0(_|<) => Vi1: Pi0 * Vi0 * Vi1
                    if (Pi0.flag == 0) {
                        // Side rings are separate copies from the cap rings, so they get their own
                        // slots even where a cap vertex has the same position; caps and side
                        // therefore keep different normals along the rim.
                        Pi0.index = vertexIndex;
                        listVertex.add(Pi0);
                        vertexIndex++;
                        Pi0.flag = 1;
                    }
                    if (Vi0.flag == 0) {
                        Vi0.index = vertexIndex;
                        listVertex.add(Vi0);
                        vertexIndex++;
                        Vi0.flag = 1;
                    }
                    if (Vi1.flag == 0) {
                        Vi1.index = vertexIndex;
                        listVertex.add(Vi1);
                        vertexIndex++;
                        Vi1.flag = 1;
                    }
                    listIndex.add(Pi0.index);
                    listIndex.add(Vi0.index);
                    listIndex.add(Vi1.index);
                    // FACE Back Part 2 - Pi0 => Vi1(>|_): Pi0 * Vi1 * Pi1
                    if (Pi0.flag == 0) {
                        Pi0.index = vertexIndex;
                        listVertex.add(Pi0);
                        vertexIndex++;
                        Pi0.flag = 1;
                    }
                    if (Vi1.flag == 0) {
                        Vi1.index = vertexIndex;
                        listVertex.add(Vi1);
                        vertexIndex++;
                        Vi1.flag = 1;
                    }
                    if (Pi1.flag == 0) {
                        Pi1.index = vertexIndex;
                        listVertex.add(Pi1);
                        vertexIndex++;
                        Pi1.flag = 1;
                    }
                    listIndex.add(Pi0.index);
                    listIndex.add(Vi1.index);
                    listIndex.add(Pi1.index);
                }

            } // Create BODY estead circles

            // This ring becomes the lower edge of the next band.
            previousCircleVertex = circleVertex;

        }




        /*
        *     TOP
        * */
        if (closeTop) {

            // CREATING TOP
            circleVertex = new CircleVertexStore(baseCircle);
            // The top ring mirrors the bottom: base positions raised to height, a flat +Y normal
            // with tangent (1,0,0), and disk texture coordinates.
            for(i=0; i<=countRows; i++) {
                thetai = (i) * (PI2 / countRows);

                VertexInfo Vi = circleVertex.tabVertex[i];

                Vi.normal.set(0, 1, 0);
                Vi.tangent.set(1, 0, 0);
                Vi.binormal.set(0, 0, 1);

                Vi.position.Y = height;
                Vi.texCoord.X = (float)(java.lang.Math.cos(thetai) + 1) * 0.5f;
                Vi.texCoord.Y = (float)(java.lang.Math.sin(thetai) + 1) * 0.5f;
            }

            // middle point Top
            VertexInfo middlePoint = new VertexInfo();
            // Apex on the axis at the top height.
            middlePoint.normal.set(0, 1, 0);
            middlePoint.tangent.set(1, 0, 0);
            middlePoint.binormal.set(0, 0, 1);
            middlePoint.position.X = 0;
            middlePoint.position.Y = height;
            middlePoint.position.Z = 0;
            middlePoint.texCoord.X = 0.5f;
            middlePoint.texCoord.Y = 0.5f;

            VertexInfo Pi0;
            VertexInfo Pi1;

            // Listing Pi1 before Pi0 reverses the bottom cap's winding so the top fan faces +Y.
            // Example totals: countSlices 1, countRows 16 and both caps give 18 + 34 + 18 = 70
            // vertices and 48 + 96 + 48 = 192 indices.
            for(i=0; i<countRows; i++) {
                Pi0 = circleVertex.tabVertex[i];
                Pi1 = circleVertex.tabVertex[i+1];

                // Cap triangle, reversed winding: Pi1 * Pi0 * middle
                if (Pi1.flag == 0) {
                    Pi1.index = vertexIndex;
                    listVertex.add(Pi1);
                    vertexIndex++;
                    Pi1.flag = 1;
                }
                if (Pi0.flag == 0) {
                    Pi0.index = vertexIndex;
                    listVertex.add(Pi0);
                    vertexIndex++;
                    Pi0.flag = 1;
                }
                if (middlePoint.flag == 0) {
                    middlePoint.index = vertexIndex;
                    listVertex.add(middlePoint);
                    vertexIndex++;
                    middlePoint.flag = 1;
                }
                listIndex.add(Pi1.index);
                listIndex.add(Pi0.index);
                listIndex.add(middlePoint.index);
            }
        }





        // Every returned vertex carries a tangent and binormal, cap vertices included; the buffer
        // method chooses which of them to copy.
        return cylinderData;
    }



    public static VertexBuffer GenerateStarVertexBuffer(float radiusOut, float radiusIn, float depth, int countPoints, boolean generateTexCoord) {
        // Null for countPoints below 2 is passed on; otherwise every vertex, 12 per point, is
        // copied.
        PrimitiveData starData = GenerateStarData(radiusOut, radiusIn, depth, countPoints);
        if (starData == null) {
            return null;
        }

        ArrayList<VertexInfo> listVertex = starData.listVertex;
        ArrayList<Integer> listIndex = starData.listIndex;

        VertexBuffer vertexBufferData = new VertexBuffer();
        int nVertex = listVertex.size();
        int nIndex = listIndex.size();

        // Same allocation flags as the cube buffer; the star's per-triangle normals are copied as
        // given.
        vertexBufferData.AllocateVertexBuffer(nVertex, nIndex, generateTexCoord, false, true, false, false, 0);

        for (int i = 0; i < nVertex; i++) {
            vertexBufferData.SetVertexBufferData(i, listVertex.get(i).position);
            vertexBufferData.SetNormalBufferData(i, listVertex.get(i).normal);

            if (generateTexCoord) {
                vertexBufferData.SetTexCoordBufferData(i, listVertex.get(i).texCoord);
            }
        }

        for (int i = 0; i < nIndex; i++) {
            vertexBufferData.mIndexBuffer.put(i,(char)((int)listIndex.get(i)));
        }


        return vertexBufferData;
    }

    public static VertexBuffer GenerateCylinderVertexBuffer(float radius, float height, int countSlices, int countRows, boolean closeBottom, boolean closeTop, boolean generateTexCoord, float texCoordXCountRepeat, float texCoordYCountRepeat, boolean generateTangent, boolean generateBinormal) {
        // The geometry and texture inputs all go to the generator; generateTangent and
        // generateBinormal affect only which attributes the buffer allocates and fills.
        PrimitiveData cylinderData = GenerateCylinderData(radius, height, countSlices, countRows, closeBottom, closeTop, generateTexCoord, texCoordXCountRepeat, texCoordYCountRepeat);
        if (cylinderData == null) {
            return null;
        }

        ArrayList<VertexInfo> listVertex = cylinderData.listVertex;
        ArrayList<Integer> listIndex = cylinderData.listIndex;

        VertexBuffer vertexBufferData = new VertexBuffer();
        int nVertex = listVertex.size();
        int nIndex = listIndex.size();

        // The same tangent and binormal flags are passed to the allocation here and gate the
        // writes in the loop below.
        vertexBufferData.AllocateVertexBuffer(nVertex, nIndex, generateTexCoord, false, true, generateTangent, generateBinormal, 0);

        for (int i = 0; i < nVertex; i++) {
            vertexBufferData.SetVertexBufferData(i, listVertex.get(i).position);
            vertexBufferData.SetNormalBufferData(i, listVertex.get(i).normal);

            if (generateTexCoord) {
                vertexBufferData.SetTexCoordBufferData(i, listVertex.get(i).texCoord);
            }
            // Cylinder vertices always hold a tangent and binormal, including the cap vertices
            // with their flat frame, so either stream can be filled for every slot.
            if (generateTangent) {
                vertexBufferData.SetTangentBufferData(i, listVertex.get(i).tangent);
            }
            if (generateBinormal) {
                vertexBufferData.SetBinormalBufferData(i, listVertex.get(i).binormal);
            }
        }

        for (int i = 0; i < nIndex; i++) {
            vertexBufferData.mIndexBuffer.put(i,(char)((int)listIndex.get(i)));
        }


        return vertexBufferData;
    }

    // position, radius, nSlices, nRows
    public static VertexBuffer GenerateSphereVertexBuffer(Vec3f center, float radius, int countSlices, int countRows, boolean smoothFace, boolean generateTexCoord, float texCoordXCountRepeat, float texCoordYCountRepeat) {
        // Rejects a non-positive radius, fewer than two latitude bands (countSlices) or fewer than
        // three segments around (countRows), returning null. The mesh is built straight into local
        // lists here rather than into a PrimitiveData.
        if (radius <= 0) {
            return null;
        }

        if (countSlices < 2) {
            return null;
        }

        if (countRows < 3) {
            return null;
        }


        ArrayList<VertexInfo> listVertex = new ArrayList<VertexInfo>();
        ArrayList<Integer> listIndex = new ArrayList<Integer>();

        double HalfPI = 1.5707963267948966;
        double PI2 = 6.283185307179586;
        // The latitude step is π/countSlices from pole to pole; the longitude step is 2π/countRows
        // around the Y axis.
        double PiThroughSlices = 3.141592653589793 / countSlices;
        double Pi2ThroughRows = PI2 / countRows;

        double thetaj;
        double thetai;

        // Slot counter shared by the smooth and flat branches.
        int vertexIndex = 0;
        CircleVertexStore circleVertex;                  // Current Circle
        CircleVertexStore previousCircleVertex = null;   // Previous Circle


        // Scratch vectors reused for every flat quad: two edge midpoints and the quad normal.
        Vec3f m0 = new Vec3f();
        Vec3f m1 = new Vec3f();
        Vec3f quadNormal = new Vec3f();




        for(int j=0; j<=countSlices; j++) {
            // Latitude runs from -π/2 at j = 0 (the -Y pole) to +π/2 at j = countSlices (the +Y
            // pole); with countSlices 4 the rings sit at -90, -45, 0, 45 and 90 degrees.
            thetaj = j * PiThroughSlices - HalfPI;

            circleVertex = new CircleVertexStore (countRows+1);
            // The two pole rings have all their positions at one point, so triangles that would
            // use two of their vertices as an edge are skipped below.
            if (j == 0 || j == countSlices) {
                // ALL POSITION ARE TOP or BOTTOM
                circleVertex.allPositionMerged = true;
            }

            // BASE SIDES
            for(int i=0; i<=countRows; i++) {
                thetai = i * Pi2ThroughRows;
                VertexInfo Vi = circleVertex.tabVertex[i];

                // The normal is the unit direction for latitude thetaj and longitude thetai; the
                // position is the centre plus radius times that direction.
                Vi.normal.X = (float)(java.lang.Math.cos(thetaj) * java.lang.Math.cos(thetai));
                Vi.normal.Y = (float)java.lang.Math.sin(thetaj);
                Vi.normal.Z = (float)(java.lang.Math.cos(thetaj) * java.lang.Math.sin(thetai));

                Vi.position.X = center.X + Vi.normal.X * radius;
                Vi.position.Y = center.Y + Vi.normal.Y * radius;
                Vi.position.Z = center.Z + Vi.normal.Z * radius;

                // u = i/countRows·repeatX and v = j/countSlices·repeatY, so even a pole ring has a
                // vertex per segment, each with its own u.
                Vi.texCoord.X = i * (1.0f / countRows) * texCoordXCountRepeat;
                Vi.texCoord.Y = j * (1.0f / countSlices) * texCoordYCountRepeat;

                // A fresh ring, so every vertex starts unemitted.
                Vi.flag = 0;
            }



            // Linear Connect My Points
            if (previousCircleVertex != null) {
                VertexInfo Pi0;
                VertexInfo Pi1;
                VertexInfo Vi0;
                VertexInfo Vi1;

                VertexInfo Pi0tmp;
                VertexInfo Pi1tmp;
                VertexInfo Vi0tmp;
                VertexInfo Vi1tmp;

                // Same quad layout as the cylinder body, with rings ordered from -Y to +Y. A band
                // touching the +Y pole keeps only Pi0, Vi1, Pi1 and a band touching the -Y pole
                // keeps only Pi0, Vi0, Vi1, giving one triangle per segment there.
                for(int i=1; i<=countRows; i++) {
                    Pi0 = previousCircleVertex.tabVertex[i-1];
                    Pi1 = previousCircleVertex.tabVertex[i];
                    Vi0 = circleVertex.tabVertex[i-1];
                    Vi1 = circleVertex.tabVertex[i];


                    // Smooth mode shares ring vertices between neighbouring quads, so each keeps
                    // the radial normal computed above. With countSlices 2 and countRows 4 this
                    // yields 4 + 5 + 4 = 13 vertices, since each pole ring uses only countRows of
                    // its countRows + 1 vertices, and 24 indices.
                    if (smoothFace) {

                        // USING SHARED VERTICES & JOIN THE POINTS (MESH STYLE)
                        if (!circleVertex.allPositionMerged) {
                            // FACE Front Part 1 - Pi0(_|<) => Vi1: Pi0 * Vi0 * Vi1
                            if (Pi0.flag == 0) {
                                Pi0.index = vertexIndex;
                                listVertex.add(Pi0);
                                vertexIndex++;
                                Pi0.flag = 1;
                            }
                            if (Vi0.flag == 0) {
                                Vi0.index = vertexIndex;
                                listVertex.add(Vi0);
                                vertexIndex++;
                                Vi0.flag = 1;
                            }
                            if (Vi1.flag == 0) {
                                Vi1.index = vertexIndex;
                                listVertex.add(Vi1);
                                vertexIndex++;
                                Vi1.flag = 1;
                            }
                            listIndex.add(Pi0.index);
                            listIndex.add(Vi0.index);
                            listIndex.add(Vi1.index);
                        }

                        // Skipped for the band above the -Y pole, where Pi0 and Pi1 are the same
                        // point.
                        if (!previousCircleVertex.allPositionMerged) {
                            // FACE Back Part 2 - Pi0 => Vi1(>|_): Pi0 * Vi1 * Pi1
                            if (Pi0.flag == 0) {
                                Pi0.index = vertexIndex;
                                listVertex.add(Pi0);
                                vertexIndex++;
                                Pi0.flag = 1;
                            }
                            if (Vi1.flag == 0) {
                                Vi1.index = vertexIndex;
                                listVertex.add(Vi1);
                                vertexIndex++;
                                Vi1.flag = 1;
                            }
                            if (Pi1.flag == 0) {
                                Pi1.index = vertexIndex;
                                listVertex.add(Pi1);
                                vertexIndex++;
                                Pi1.flag = 1;
                            }
                            listIndex.add(Pi0.index);
                            listIndex.add(Vi1.index);
                            listIndex.add(Pi1.index);
                        }

                    } else {

                        /*
                         * Flat faces: one normal for the whole quad.
                         */

                        // Set Vertex Quad Normal
                        m0.setV0PlusV1(Pi0.position, Pi1.position);
                        m0.multiply(0.5f);
                        m1.setV0PlusV1(Vi0.position, Vi1.position);
                        m1.multiply(0.5f);
                        quadNormal.setV0PlusV1(m0, m1);
                        quadNormal.multiply(0.5f);
                        quadNormal.subtract(center);
                        quadNormal.normalize();

                        // Each quad gets four new copies carrying the quad normal, so flat mode
                        // shares no vertices between quads; the ring vertices themselves are never
                        // flagged in this branch.
                        Pi0tmp = new VertexInfo(Pi0); // Copy

                        Pi1tmp = new VertexInfo(Pi1); // Copy
                        Vi0tmp = new VertexInfo(Vi0); // Copy
                        Vi1tmp = new VertexInfo(Vi1); // Copy

                        // Pole quads use three of the copies and other quads all four: countSlices
                        // 2 and countRows 4 give 8 triangles, 24 vertices and 24 indices, while a
                        // quad in a middle band adds 4 vertices and 6 indices.
                        Pi0tmp.normal.set(quadNormal);
                        Pi1tmp.normal.set(quadNormal);
                        Vi0tmp.normal.set(quadNormal);
                        Vi1tmp.normal.set(quadNormal);


                        // JOIN THE POINTS (MESH STYLE)
                        if (!circleVertex.allPositionMerged) {
                            // FACE Front Part 1 - Pi0(_|<) => Vi1: Pi0 * Vi0 * Vi1
                            if (Pi0tmp.flag == 0) {
                                Pi0tmp.index = vertexIndex;
                                listVertex.add(Pi0tmp);
                                vertexIndex++;
                                Pi0tmp.flag = 1;
                            }
                            if (Vi0tmp.flag == 0) {
                                Vi0tmp.index = vertexIndex;
                                listVertex.add(Vi0tmp);
                                vertexIndex++;
                                Vi0tmp.flag = 1;
                            }
                            if (Vi1tmp.flag == 0) {
                                Vi1tmp.index = vertexIndex;
                                listVertex.add(Vi1tmp);
                                vertexIndex++;
                                Vi1tmp.flag = 1;
                            }
                            listIndex.add(Pi0tmp.index);
                            listIndex.add(Vi0tmp.index);
                            listIndex.add(Vi1tmp.index);
                        }

                        if (!previousCircleVertex.allPositionMerged) {
                            // FACE Back Part 2 - Pi0 => Vi1(>|_): Pi0 * Vi1 * Pi1
                            if (Pi0tmp.flag == 0) {
                                Pi0tmp.index = vertexIndex;
                                listVertex.add(Pi0tmp);
                                vertexIndex++;
                                Pi0tmp.flag = 1;
                            }
                            if (Vi1tmp.flag == 0) {
                                Vi1tmp.index = vertexIndex;
                                listVertex.add(Vi1tmp);
                                vertexIndex++;
                                Vi1tmp.flag = 1;
                            }
                            if (Pi1tmp.flag == 0) {
                                Pi1tmp.index = vertexIndex;
                                listVertex.add(Pi1tmp);
                                vertexIndex++;
                                Pi1tmp.flag = 1;
                            }
                            listIndex.add(Pi0tmp.index);
                            listIndex.add(Vi1tmp.index);
                            listIndex.add(Pi1tmp.index);
                        }


                    }
                }

            } // Create BODY estead circles

            // This ring becomes the lower edge of the next band.
            previousCircleVertex = circleVertex;

        }








        VertexBuffer vertexBufferData = new VertexBuffer();
        // The counts are read after the whole build, so flat mode, which duplicates vertices per
        // quad, allocates more than smooth mode for the same inputs.
        int nVertex = listVertex.size();
        int nIndex = listIndex.size();

        // Uses the five-argument allocation like the torus; smoothFace changes only the contents
        // and counts, not which streams are allocated.
        vertexBufferData.AllocateVertexBuffer(nVertex, nIndex, generateTexCoord, true,0);

        for (int i = 0; i < nVertex; i++) {
            vertexBufferData.SetVertexBufferData(i, listVertex.get(i).position);
            vertexBufferData.SetNormalBufferData(i, listVertex.get(i).normal);

            if (generateTexCoord) {
                vertexBufferData.SetTexCoordBufferData(i, listVertex.get(i).texCoord);
            }
        }

        for (int i = 0; i < nIndex; i++) {
            // Indices are narrowed to 16-bit chars; in smooth mode the vertex count is 2·countRows
            // + (countSlices - 1)·(countRows + 1), which must stay within 65536.
            vertexBufferData.mIndexBuffer.put(i,(char)((int)listIndex.get(i)));
        }


        return vertexBufferData;
    }
}
