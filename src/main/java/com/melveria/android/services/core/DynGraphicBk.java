/*
 * Renders a junction guidance picture onto a caller's Canvas: a grey background, roads in three
 * width levels with an edge rim and dashed centre lines, direction arrows, the yellow guide route
 * with a triangular head, and interchange exit icons. One shared instance holds the sizes.
 * resetDynGraphicBkWh sets the target size and scaled line widths; otherwise the defaults of
 * 1080x675 and rate 1 apply. dynGraphicBkBitmap then reads the zoom rate from a DynGraphicInfo and
 * runs the draw steps in a fixed order. Points are scaled about the picture centre by
 * myDrawZoomRate, while bitmap sizes and line widths are scaled by myDynRateWh.
 */
package com.melveria.android.services.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import java.util.ArrayList;

public class DynGraphicBk{
	public static final int DYN_HEIGHT			=	675;							//背景地图图片高度
	public static final int DYN_WIDTH			=	1080;							//背景地图图片宽度

    /**
     * Each edge width is larger than its fill width, by 8, 8 and 12, so after the fill pass a rim
     * of 4, 4 and 6 pixels of edge colour stays on each side at rate 1.
     */
    private static final int ROAD_EDGE_WIDTH    = 118;
    private static final int ROAD_WIDTH         = 110;
    private static final int THIN_EDGE_WIDTH    = 80;
    private static final int THIN_WIDTH         = 72;
    private static final int THINER_EDGE_WIDTH       = 60;
    private static final int THINER_WIDTH            = 48;
    private static final int ROAD_CENTER_WIDTH  = 6;

    /**
     * Base stroke width of the guide route; the arrow head radius is 5/4 of the scaled value.
     */
    private static final int ROAD_GUIDE_WIDTH   = 40;

	/**
	 * Recomputed on every draw from whether the info has any exit points; when true, the road
	 * direction arrows are skipped.
	 */
	private boolean mbTrafficCircle = false;
	private int myDynInfoWidth = DYN_WIDTH;                                		//背景图片宽度
	private int myDynInfoHeight = DYN_HEIGHT;                                    //背景图片高度
	/**
	 * Replaced from DynGraphicInfo.getZoomRate on each dynGraphicBkBitmap call, so later
	 * zoomGraphicWithPt calls, including the car mark's, use the zoom of the last drawn picture.
	 */
	private float myDrawZoomRate = 1.0f;										//背景地图基准比例尺
    private int myRoadLeve1EdgeWidth  = ROAD_EDGE_WIDTH;                        //1等级道路边缘宽度
    private int myRoadLeve1Width = ROAD_WIDTH;                                  //1等级道路宽度
    private int myRoadLeve2EdgeWidth  = THIN_EDGE_WIDTH;                        //2等级道路边缘宽度
    private int myRoadLeve2Width = THIN_WIDTH;                                  //2等级道路宽度
	private int myRoadLeve3EdgeWidth  = THINER_EDGE_WIDTH;                           //3等级道路边缘宽度
	private int myRoadLeve3Width = THINER_WIDTH;                                     //3等级道路宽度
	private int myRoadDashWidth = ROAD_CENTER_WIDTH;                                //分割线的宽度

	private int muGuideRouteArrowWidth = ROAD_GUIDE_WIDTH;                     //引导路线线宽

	/**
	 * Set only by resetDynGraphicBkWh; scales bitmap sizes and line widths, never point positions.
	 */
	private float myDynRateWh = 1.0f;											//实际放大的比例

    private int clrRoadEdge;                                                   //边缘颜色值
    private int clrRoadFore;                                                   //填充颜色值

    public static final DynGraphicBk getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * The instance is built when LazyHolder is first loaded, on the first getInstance call, and
     * class initialisation makes that happen once.
     */
    private static class LazyHolder {
        private static final DynGraphicBk INSTANCE = new DynGraphicBk();
    }


	/**
	 *	根据放大比例计算新的坐标
	 * */
	public void zoomGraphicWithPt(Point pt, int graphicW, int graphicH){
		// Scales the point in place about the centre of a graphicW by graphicH area. For example,
		// with width 1080 the centre is 540, so x 640 at rate 1.5 becomes (100 * 1.5) + 540 = 690;
		// the int cast truncates toward zero.
		pt.x = (int)( (pt.x - ( graphicW >> 1) ) * myDrawZoomRate + ( graphicW >> 1) );
		pt.y = (int)( (pt.y - ( graphicH >> 1 ) ) * myDrawZoomRate + ( graphicH >> 1 ) );
	}
		
	/**
	 *	得到立交引导信息
	 * */
	private Bitmap getTcExitInfo(TcExitPoint tcExitPoint, Rect rect){
		// Returns null and leaves rect untouched when the icon name is null or the bitmap cannot
		// be loaded. Otherwise rect is the scaled icon centred on the zoomed exit position: a
		// 40x30 icon at rate 1.5 is 60x45, so at (500, 300) it gets left 470 and top 278.
		String strIconPath = "";
		strIconPath = tcExitPoint.getTcExitIConName();
		Bitmap bitmapTcExitNum = null;
		if( strIconPath != null ){
			strIconPath = "pic_navi/guide/tcexitnum/" + strIconPath;
			bitmapTcExitNum = DataOperator.getResourceBitmap( strIconPath );

			if( bitmapTcExitNum != null ){
                Point pt = new Point(tcExitPoint.getTcExitPos());
		        zoomGraphicWithPt( pt, myDynInfoWidth, myDynInfoHeight );
                int w = (int) (bitmapTcExitNum.getWidth() * myDynRateWh);
                int h = (int) (bitmapTcExitNum.getHeight() * myDynRateWh);
                rect.left = pt.x - w / 2;
                rect.right = rect.left + w;
                rect.top = pt.y - h / 2;
                rect.bottom = rect.top + h;
			}
		}

		return bitmapTcExitNum;
	}
		
	/**
	 *	绘制不同颜色等级直线
	 * */
	private void drawLevelLine(ArrayList<Line> vbkLine, Canvas tempCanvas, Paint tempPaint, int level){
		// Draws only the lines of the given level with the paint exactly as the caller set it, so
		// each caller pass picks the colour and width.
		Line line;
		for( int index = 0; index < vbkLine.size(); ++index){
			line = vbkLine.get(index);
			if( line.getLineDrawLevel() == level ){
				tempCanvas.drawLine(line.getBeginPos().x, line.getBeginPos().y, line.getEndPos().x, line.getEndPos().y, tempPaint);
			}
		}
	}

	/**
	 *
	 * 根据缩放比例重设背景尺寸与线宽
	 * */
	public void resetDynGraphicBkWh( float dynRateWh, int width, int height ){
		// Widths are truncated: at rate 0.5 the level-1 edge becomes 59, its fill 55, the dash 3
		// and the guide route 20; a small enough rate gives width 0.
		myDynRateWh  = dynRateWh;
		myDynInfoWidth = width;
		myDynInfoHeight = height;

		myRoadLeve1EdgeWidth = (int)( ROAD_EDGE_WIDTH * myDynRateWh);
		myRoadLeve1Width = (int)( ROAD_WIDTH * myDynRateWh);
		myRoadLeve2EdgeWidth = (int)( THIN_EDGE_WIDTH * myDynRateWh);
		myRoadLeve2Width = (int)( THIN_WIDTH * myDynRateWh);
		myRoadLeve3EdgeWidth = (int)( THINER_EDGE_WIDTH * myDynRateWh);
		myRoadLeve3Width = (int)( THINER_WIDTH * myDynRateWh);
		myRoadDashWidth = (int)( ROAD_CENTER_WIDTH * myDynRateWh);

		muGuideRouteArrowWidth = (int)( ROAD_GUIDE_WIDTH * myDynRateWh);
	}

	/**
	 *
	 * 绘制路基背景
	 * */
	public void dynGraphicBkBitmap(DynGraphicInfo dynGraphicInfo, Canvas tempCanvas){
		// Nothing is drawn while either stored size is zero.
		if( myDynInfoWidth == 0 || myDynInfoHeight == 0 ){
			return;
		}

		Paint tempPaint = new Paint();
		tempPaint.setStyle(Paint.Style.FILL);
		tempPaint.setAntiAlias(true);
		tempPaint.setDither(true);
		tempPaint.setStrokeCap(Paint.Cap.ROUND);

		// Must be set before drawRoadDiretion runs, since that method reads it.
		mbTrafficCircle = dynGraphicInfo.getTcExitPoints().size() > 0 ? true : false;

		myDrawZoomRate = dynGraphicInfo.getZoomRate();

		// CLEAR empties the canvas to transparent; SCREEN over those transparent pixels leaves the
		// grey itself as the background.
		tempCanvas.drawColor(0xff808080, PorterDuff.Mode.CLEAR);
		tempCanvas.drawColor(0xff808080, PorterDuff.Mode.SCREEN);

		//按比例缩放路基坐标
		ArrayList<Line> vbkRoadNew = dynGraphicInfo.getBkRoad();
		Line line;
		// Road points are scaled in place inside dynGraphicInfo and restored after drawing, so
		// the same info can be drawn again.
		ArrayList<Point> vbkRoadOrig = new ArrayList<Point>();
		// Originals are stored in pairs, begin at index*2 and end at index*2+1, which the restore
		// loop below relies on.
		for(int index = 0; index < vbkRoadNew.size(); ++index){
			line = vbkRoadNew.get(index);
			vbkRoadOrig.add(new Point(line.getBeginPos()));
			vbkRoadOrig.add(new Point(line.getEndPos()));
			zoomGraphicWithPt(line.getBeginPos(), myDynInfoWidth, myDynInfoHeight);
			zoomGraphicWithPt(line.getEndPos(), myDynInfoWidth, myDynInfoHeight );
		}

		// Later steps paint over earlier ones: roads first, then direction arrows, then the guide
		// route, with exit icons on top.
		drawRoadInfo( vbkRoadNew, tempCanvas, tempPaint );

		drawRoadDiretion( vbkRoadNew, tempCanvas, tempPaint );

		drawGuideTrace(dynGraphicInfo.getRouteTrace(), dynGraphicInfo.getRouteAngle(), tempCanvas, tempPaint);

		drawTcExit(dynGraphicInfo.getTcExitPoints(), tempCanvas, tempPaint);

		// Puts each road point back from the saved pairs so the info is unchanged for the next
		// draw.
		for(int index = 0; index < vbkRoadNew.size(); ++index){
			line = vbkRoadNew.get(index);
			line.getBeginPos().set(vbkRoadOrig.get(index * 2).x, vbkRoadOrig.get(index * 2).y);
			line.getEndPos().set(vbkRoadOrig.get(index * 2 + 1).x, vbkRoadOrig.get(index * 2 + 1).y);
		}
	}

	/**
	 *	绘制路径相关
	 * */
	private void drawRoadInfo(ArrayList<Line> vbkLine, Canvas tempCanvas, Paint tempPaint){
        // All edge strokes go first and all fill strokes second, so a wide level-1 edge never
        // covers the fill of another road; within each pass level 1 is drawn last and lies on top.
        clrRoadEdge = 0xffadb3bc;
        clrRoadFore = 0xff404959;
        tempPaint.setColor( clrRoadEdge );
		tempPaint.setStrokeWidth( myRoadLeve3EdgeWidth );	   						 //设置画笔宽度
		drawLevelLine( vbkLine, tempCanvas, tempPaint, 3 );

		tempPaint.setStrokeWidth( myRoadLeve2EdgeWidth );							 //设置画笔宽度
		drawLevelLine( vbkLine, tempCanvas, tempPaint, 2 );

		tempPaint.setStrokeWidth( myRoadLeve1EdgeWidth );							 //设置画笔宽度
		drawLevelLine( vbkLine, tempCanvas, tempPaint, 1 );

		tempPaint.setColor(clrRoadFore);
		tempPaint.setStrokeWidth( myRoadLeve3Width );	   						 //设置画笔宽度
		drawLevelLine( vbkLine, tempCanvas, tempPaint, 3 );

		tempPaint.setStrokeWidth( myRoadLeve2Width );							 //设置画笔宽度
		drawLevelLine( vbkLine, tempCanvas, tempPaint, 2 );

		tempPaint.setStrokeWidth( myRoadLeve1Width );							 //设置画笔宽度
		drawLevelLine( vbkLine, tempCanvas, tempPaint, 1 );


        int clrTmp;                                                             //分割线的颜色值
        clrTmp = 0xffb4bac3;
        tempPaint.setStyle(Paint.Style.STROKE);
		tempPaint.setColor(clrTmp);									   			//设置画笔颜色
		tempPaint.setStrokeWidth(myRoadDashWidth);								//设置画笔宽度

		Line line;
		for(int index = 0; index < vbkLine.size(); ++index){
			line = vbkLine.get(index);
			// Level-3 roads get no dashed centre line.
			if( line.getLineDrawLevel() != 3){
				Path path = new Path();  						 						//路径
				path.moveTo(line.getBeginPos().x, line.getBeginPos().y);				//起始位置
				path.lineTo(line.getEndPos().x, line.getEndPos().y);
				// Dashes are 40 on and 40 off. The STROKE style and this path effect stay on the
				// shared paint after the method returns.
				DashPathEffect dashPathEffect = new DashPathEffect(new float[]{40, 40, 40, 40}, 0);
				tempPaint.setPathEffect(dashPathEffect);								//虚线效果
				tempCanvas.drawPath(path, tempPaint);										//绘制路
			}
		}
	}
	
	/**
	 *	绘制道路方向箭头
	 * */
	private void drawRoadDiretion(ArrayList<Line> vbkLine, Canvas tempCanvas, Paint tempPaint){
		// The image is a strip of 36 equal frames laid side by side.
		Bitmap bitmapPassDirectSurface = DataOperator.getResourceBitmap("pic_navi/guide/route_pass_direction.png" );
		
		if( bitmapPassDirectSurface == null || mbTrafficCircle ){
			return;
		}
		
		ArrayList<RoadArrowInfo> vecTempArrow = new ArrayList<RoadArrowInfo>();
		RoadArrowInfo tempArrow;
		
		int dirWidth = (bitmapPassDirectSurface.getWidth() / 36);
		int dirHeight = (bitmapPassDirectSurface.getHeight());
		
		int rateDirWidth = (int)(dirWidth * myDynRateWh);
		int rateDirHeight = (int)(dirHeight * myDynRateWh);
		Line line;
		for(int index = 0; index < vbkLine.size(); ++index){
			line = vbkLine.get(index);
			if(line.isShowDiretion()){
				tempArrow = new RoadArrowInfo();
				tempArrow.setRoadArrowInfo(line, rateDirWidth, rateDirHeight);
				vecTempArrow.add(tempArrow);
			}
		}
		
		if( vecTempArrow.isEmpty() ){
			return ;
		}
		
		// Removes each arrow that isNeedToDel reports against any later arrow in the list; the
		// last arrow is never tested and always stays.
		boolean toDel = false;
		int indexCoverd = 0, indexIter = 0;
		RoadArrowInfo itCoverd;
		while( indexCoverd < vecTempArrow.size() ){
			itCoverd = vecTempArrow.get(indexCoverd);
			toDel = false;
			for( indexIter = indexCoverd + 1; indexIter < vecTempArrow.size(); ++indexIter){
				if( itCoverd.isNeedToDel(vecTempArrow.get(indexIter)) ){
					toDel = true;
					break;
				}
			}
			
			// After a removal the index stays put, because the next arrow has moved into this
			// slot.
			if( toDel ){
				vecTempArrow.remove(itCoverd);
			}
			else{
				++indexCoverd;
			}
		}
				
		Rect srcRect;
		Rect destRect;
		RoadArrowInfo roadArrowTemp;
		for(int indexDraw = 0; indexDraw < vecTempArrow.size(); ++indexDraw){
			roadArrowTemp = vecTempArrow.get(indexDraw);
			// The source frame is cut at unscaled size and drawn into a rectangle of scaled size.
			srcRect = roadArrowTemp.getArrowSrcRect(dirWidth, dirHeight);
			destRect = roadArrowTemp.getArrowDestRect(rateDirWidth, rateDirHeight);
			tempCanvas.drawBitmap(bitmapPassDirectSurface, srcRect, destRect, tempPaint);
		}
		
	}
	
	/**
	 *	绘制引导
	 * */
	private void drawGuideTrace(ArrayList<Line> routeTrace, float routeAngle, Canvas tempCanvas, Paint tempPaint){
		// An empty trace draws neither lines nor an arrow head.
		if( routeTrace.size() > 0 ){
			tempPaint.setStyle(Paint.Style.FILL);									//填充
			int clrGudArrow = 0xffffff43;											//箭头的颜色
			Line line = new Line();
			tempPaint.setPathEffect(null);											//防止引导跟车标有虚线
			tempPaint.setColor( clrGudArrow );
			tempPaint.setStrokeWidth( muGuideRouteArrowWidth );	    				//设置画笔宽度
			// Only lines passing isLineValid are drawn, and through zoomed copies, so the trace
			// points themselves are not changed.
			for(int i=0; i< routeTrace.size(); i++){
				line = routeTrace.get(i);
				if(line.isLineValid()){
					Point ptBegin = new Point(line.getBeginPos());
					Point ptEnd = new Point(line.getEndPos());
					zoomGraphicWithPt( ptBegin,  myDynInfoWidth,  myDynInfoHeight);
					zoomGraphicWithPt( ptEnd, myDynInfoWidth, myDynInfoHeight );
					tempCanvas.drawLine( ptBegin.x, ptBegin.y, ptEnd.x, ptEnd.y, tempPaint );
				}
			}
			
			// Steps back from the last trace line while the current line's isLinePosSame is true,
			// so the head goes on the end of the nearest earlier line for which it is false; the
			// first line is taken without being tested.
			for(int j = routeTrace.size()-2; j>=0; j--){
				if(!line.isLinePosSame()){
					break;
				}
				line = routeTrace.get(j);
			}
			
			Point ptArrow = new Point(line.getEndPos());
			zoomGraphicWithPt( ptArrow, myDynInfoWidth, myDynInfoHeight );
			// At the default scaled width of 40 the head radius is 40*5/4 = 50.
			drawGudTraceArrow( ptArrow.x, ptArrow.y, muGuideRouteArrowWidth*5/4, routeAngle,clrGudArrow, tempCanvas, tempPaint);
		}
	}	
	
	/**
	 *	绘制引导经过指引点
	 * */
	private void drawRoutePlacePos(ArrayList<RoutePlacePos> vecRoutePlacePos, Canvas tempCanvas, Paint tempPaint){
		RoutePlacePos rpPlace;
		for(int i = 0; i < vecRoutePlacePos.size(); i++){
			rpPlace = vecRoutePlacePos.get( i );
			// Each place scales itself with the shared size and zoom rate, and the bitmap path it
			// picks depends on whether more than three places are given.
			rpPlace.zoomGraphicWithPt( myDynInfoWidth, myDynInfoHeight ,myDrawZoomRate );
			rpPlace.abovePtDrawBitmap( rpPlace.getBitmapPath( vecRoutePlacePos.size() > 3 ), tempCanvas, myDynRateWh);
		}
	}
	
	/**
	 *	绘制环岛
	 * */
	private void drawTcExit(ArrayList<TcExitPoint> vecTcExitPoint, Canvas tempCanvas, Paint tempPaint){
		if( vecTcExitPoint.size() > 0 ){
			//绘制立交信息，可能有多个立交信息
			ArrayList<Bitmap> exitPointBitmap = new ArrayList<Bitmap>();
			ArrayList<Rect> vecPointRect = new ArrayList<Rect>();
			// The returned index counts positions in the collected lists, not in vecTcExitPoint,
			// and is -1 when no exit point is flagged.
			int rpTcExitIndex = getTcExitDrawInfo(vecTcExitPoint, exitPointBitmap, vecPointRect);
			
			if( exitPointBitmap.size() > 0 ){
				// Overlapping icons are spread out before any is drawn.
				moveTcExitVecPointRect( vecPointRect );
				
				int pointSize = vecPointRect.size();
				Rect srcRect;
				Rect destRect;
				for(int drawId = 0; drawId < pointSize; ++drawId){
					// The flagged exit is skipped here and drawn after the loop, so it lies on top
					// of the others.
					if(drawId == rpTcExitIndex)
						continue;
					
					tempCanvas.drawBitmap(exitPointBitmap.get(drawId), new Rect(0, 0, exitPointBitmap.get(drawId).getWidth(), exitPointBitmap.get(drawId).getHeight()), vecPointRect.get(drawId), tempPaint );
				}
				
				if(rpTcExitIndex != -1 && rpTcExitIndex < pointSize){
					srcRect = new Rect(0, 0, exitPointBitmap.get(rpTcExitIndex).getWidth(), exitPointBitmap.get(rpTcExitIndex).getHeight());
					destRect = vecPointRect.get(rpTcExitIndex);
					tempCanvas.drawBitmap(exitPointBitmap.get(rpTcExitIndex), srcRect, destRect, tempPaint);
				}
			}
		}
	}
	
	private int getTcExitDrawInfo(ArrayList<TcExitPoint> vecTcExitPoint, ArrayList<Bitmap> exitPointBitmap, ArrayList<Rect> vecPointRect){
		// Points whose icon is not found add to neither list, which keeps bitmap and rect at
		// matching indexes.
		int rpTcExitIndex = -1;
		Bitmap bitmap;
		Rect rect;
		byte i = 0;
		for(; i < vecTcExitPoint.size(); ++i){
			rect = new Rect();
			bitmap = getTcExitInfo(vecTcExitPoint.get(i), rect);
			if( bitmap != null ){
				if(vecTcExitPoint.get(i).isRpExitPoint()){
					// If several points are flagged, the last one found wins.
					rpTcExitIndex = exitPointBitmap.size();
				}
				exitPointBitmap.add(bitmap);
				vecPointRect.add(rect);
			}
		}
		return rpTcExitIndex;
	}
	
	/**
	 *	处理相互重叠的立交出口图标，沿首尾连线依次排开
	 * */
	private void moveTcExitVecPointRect(ArrayList<Rect> vecPointRect){
		// Works on runs of consecutive rects in which each overlaps the one before it; rects that
		// overlap only non-neighbours are left alone.
		int pointSize = vecPointRect.size();
		int startIndex = 0;
		int endIndex = 0;
		Point startCenterPoint;
		Point endCenterPoint;
		for( int size = 0; size < pointSize; ++size){
			startIndex = size;
			endIndex = size;
			// size follows the end of the current run, so the outer ++size resumes at the first
			// rect that broke the run.
			for(int index = size + 1; index < pointSize; ++index){
				if( Rect.intersects(vecPointRect.get(index), vecPointRect.get(index - 1)) ){
					endIndex = index;
					size = index;
				}
				else{
					size = index - 1;
					break;
				}
			}
			
			// Every rect after the first in a run is laid out along the line from the first rect's
			// centre to the last one's. For three 40-wide icons with centres (100, 100) and (100,
			// 160), the angle is PI/2, so the second moves 40 down and the third 80 down from the
			// first.
			if( endIndex > startIndex ){
				startCenterPoint = new Point( (vecPointRect.get(startIndex).left + vecPointRect.get(startIndex).width()/2), (vecPointRect.get(startIndex).top + vecPointRect.get(startIndex).height()/2));
				endCenterPoint = new Point( (vecPointRect.get(endIndex).left + vecPointRect.get(endIndex).width()/2), (vecPointRect.get(endIndex).top + vecPointRect.get(endIndex).height()/2));
				double angle;
				float x = endCenterPoint.x - startCenterPoint.x;
				float y = endCenterPoint.y - startCenterPoint.y;
				// A purely vertical run gets a fixed PI/2, so a run whose last rect lies straight
				// above the first is still laid out downward.
				if(x == 0.0){
					angle = Math.PI / 2.0;
				}
				else{
					angle = Math.atan2(y, x);
				}
				
				for( int moveId = startIndex + 1; moveId <= endIndex; ++moveId ){
					// Spacing is one rect width per step, measured from the first rect, whose
					// position never changes.
					int length = (moveId - startIndex) * vecPointRect.get(moveId).width();
					int detaX = (int)(length * Math.cos(angle));
					int detaY = (int)(length * Math.sin(angle));
					vecPointRect.get(moveId).left = vecPointRect.get(startIndex).left + detaX;
					vecPointRect.get(moveId).right = vecPointRect.get(startIndex).right + detaX;
					vecPointRect.get(moveId).top = vecPointRect.get(startIndex).top + detaY;
					vecPointRect.get(moveId).bottom = vecPointRect.get(startIndex).bottom + detaY;
				}
			}
		}
	}

	/**
	 *	绘制引导箭头
	 * */
	private void drawGudTraceArrow(int x, int y, int radius, float radAngle,int clr, Canvas canvas, Paint paint){
		paint.setColor( clr );
		Point ptTemp = new Point();
		Path path = new Path();
		// Three vertices are taken from CoreUtil.rotatePoint at angles 120 degrees apart around
		// (x, y) and filled as one triangle.
		CoreUtil.rotatePoint( radius, radAngle, ptTemp);
		int firstX = x + ptTemp.x;
		int firstY = y + ptTemp.y;
		path.moveTo(firstX, firstY);
		CoreUtil.rotatePoint(radius, (float)(radAngle + Math.PI * 2 / 3), ptTemp);
		path.lineTo( x + ptTemp.x, y + ptTemp.y);
		CoreUtil.rotatePoint(radius, (float)(radAngle + Math.PI * 4 / 3), ptTemp);
		path.lineTo( x + ptTemp.x, y + ptTemp.y);
		path.moveTo(firstX, firstY);
		path.close();
		canvas.drawPath(path, paint);
	}

    public void release(){
        // Hands off to DataOperator, the source of every bitmap loaded for drawing here.
        DataOperator.clearResourceBitmap();
    }
	
}
