<p>${errMsg}</p>
<script>if (${topFlag == true} && top != self) top.location = self.location;</script>
<e:f action="login/" fields="username,password"/>
