package com.dalrevan.transitionplayer;

public final class R {
    public static final class attr {
        public static final int bottomEdgeSwipeOffset=0x7f010024;
        public static final int clickToClose=0x7f010026;
        public static final int drag_edge=0x7f010020;
        public static final int duration=0x7f010009;
        public static final int excludeClass=0x7f010013;
        public static final int excludeId=0x7f010011;
        public static final int excludeName=0x7f010015;
        public static final int fadingMode=0x7f01000d;
        public static final int fromScene=0x7f01001a;
        public static final int interpolator=0x7f01000b;
        public static final int leftEdgeSwipeOffset=0x7f010021;
        public static final int matchOrder=0x7f01000c;
        public static final int maximumAngle=0x7f01001e;
        public static final int minimumHorizontalAngle=0x7f01001c;
        public static final int minimumVerticalAngle=0x7f01001d;
        public static final int patternPathData=0x7f01001f;
        public static final int reparent=0x7f010018;
        public static final int reparentWithOverlay=0x7f010017;
        public static final int rightEdgeSwipeOffset=0x7f010022;
        public static final int show_mode=0x7f010025;
        public static final int slideEdge=0x7f01000e;
        public static final int startDelay=0x7f01000a;
        public static final int targetClass=0x7f010012;
        public static final int targetId=0x7f010010;
        public static final int targetName=0x7f010014;
        public static final int toScene=0x7f01001b;
        public static final int topEdgeSwipeOffset=0x7f010023;
        public static final int transition=0x7f010019;
        public static final int transitionOrdering=0x7f010016;
        public static final int transitionVisibilityMode=0x7f01000f;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200d1;
    }
    public static final class id {
        public static final int bottom=0x7f0a000c;
        public static final int current_scene = 0x7f0a0000;
        public static final int fade_in=0x7f0a0009;
        public static final int fade_in_out=0x7f0a000a;
        public static final int fade_out=0x7f0a000b;
        public static final int lay_down=0x7f0a0014;
        public static final int left=0x7f0a000d;
        public static final int mode_in=0x7f0a0010;
        public static final int mode_out=0x7f0a0011;
        public static final int parentMatrix = 0x7f0a0004;
        public static final int pull_out=0x7f0a0015;
        public static final int right=0x7f0a000e;
        public static final int sequential=0x7f0a0012;
        public static final int transitionName = 0x7f0a0003;
        public static final int transitionPosition = 0x7f0a0001;
        public static final int transitionTransform = 0x7f0a0002;
        public static final int together=0x7f0a0013;
        public static final int top=0x7f0a000f;
    }
    public static final class string {
        public static final int app_name=0x7f050058;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f08000d;
        public static final int AppTheme=0x7f08000e;
    }
    public static final class styleable {
        public static final int ArcMotion_maximumAngle = 2;
        public static final int ArcMotion_minimumHorizontalAngle = 0;
        public static final int ArcMotion_minimumVerticalAngle = 1;
        public static final int ChangeTransform_reparent = 1;
        public static final int ChangeTransform_reparentWithOverlay = 0;
        public static final int Fade_fadingMode = 0;
        public static final int PatternPathMotion_patternPathData = 0;
        public static final int Slide_slideEdge = 0;
        public static final int SwipeLayout_bottomEdgeSwipeOffset = 4;
        public static final int SwipeLayout_clickToClose = 6;
        public static final int SwipeLayout_drag_edge = 0;
        public static final int SwipeLayout_leftEdgeSwipeOffset = 1;
        public static final int SwipeLayout_rightEdgeSwipeOffset = 2;
        public static final int SwipeLayout_show_mode = 5;
        public static final int SwipeLayout_topEdgeSwipeOffset = 3;
        public static final int TransitionManager_fromScene = 1;
        public static final int TransitionManager_toScene = 2;
        public static final int TransitionManager_transition = 0;
        public static final int TransitionSet_transitionOrdering = 0;
        public static final int TransitionTarget_excludeClass = 3;
        public static final int TransitionTarget_excludeId = 1;
        public static final int TransitionTarget_excludeName = 5;
        public static final int TransitionTarget_targetClass = 2;
        public static final int TransitionTarget_targetId = 0;
        public static final int TransitionTarget_targetName = 4;
        public static final int Transition_android_duration = 1;
        public static final int Transition_android_interpolator = 0;
        public static final int Transition_duration = 2;
        public static final int Transition_interpolator = 4;
        public static final int Transition_matchOrder = 5;
        public static final int Transition_startDelay = 3;
        public static final int VisibilityTransition_transitionVisibilityMode = 0;
        public static final int[] ArcMotion = {
            0x7f01001c, 0x7f01001d, 0x7f01001e
        };
        public static final int[] ChangeTransform = {
            0x7f010017, 0x7f010018
        };
        public static final int[] Fade = {
            0x7f01000d
        };
        public static final int[] PatternPathMotion = {
            0x7f01001f
        };
        public static final int[] Slide = {
            0x7f01000e
        };
        public static final int[] SwipeLayout = {
            0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023,
            0x7f010024, 0x7f010025, 0x7f010026
        };
        public static final int[] Transition = {
            0x01010141, 0x01010198, 0x7f010009, 0x7f01000a,
            0x7f01000b, 0x7f01000c
        };
        public static final int[] TransitionManager = {
            0x7f010019, 0x7f01001a, 0x7f01001b
        };
        public static final int[] TransitionSet = {
            0x7f010016
        };
        public static final int[] TransitionTarget = {
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015
        };
        public static final int[] VisibilityTransition = {
            0x7f01000f
        };
    }
}
